/*
 * Buffered input stream whose array read keeps pulling from the underlying stream until the
 * requested length is filled or the stream ends. It works directly on BufferedInputStream's
 * protected buf, count, pos, markpos and marklimit fields, with its own read and fill routines.
 */
package com.lorretra.xysdk.download;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ReadAheadInputStream extends BufferedInputStream {

    /**
     * Swaps buf with compareAndSet so that a close, which clears buf, is detected instead of being
     * overwritten by a grown buffer.
     */
    private static final AtomicReferenceFieldUpdater<BufferedInputStream, byte[]> bufUpdater =
            AtomicReferenceFieldUpdater.newUpdater(BufferedInputStream.class,
                    byte[].class, "buf");

    public ReadAheadInputStream (InputStream in) {
        super(in);
    }

    /**
     * With the buffer empty, a request at least as large as the buffer and no mark reads straight
     * into the caller's array; DownloadTask's 16384-byte requests against the default 8192-byte
     * buffer always take that path. Otherwise it refills and copies at most what is buffered.
     */
    private int readFromBuffer(byte buffer[], int off, int len) throws IOException {
        int avail = count - pos;
        if (avail <= 0) {
            if (len >= getBuffer().length && markpos < 0) {
                return getUnderlyingStream().read(buffer, off, len);
            }
            fill();
            avail = count - pos;
            if (avail <= 0) {
                return -1;
            }
        }
        int cnt = avail < len ? avail : len;
        System.arraycopy(getBuffer(), pos, buffer, off, cnt);
        pos += cnt;
        return cnt;
    }

    /**
     * Without a mark the buffer is reused from 0. With a mark and a full buffer, marked bytes
     * shift to the front, the mark is dropped at marklimit, or the buffer doubles up to marklimit:
     * pos 8192 with marklimit 10000 grows to 10000.
     */
    private void fill () throws IOException {
        byte[] buffer = getBuffer();
        if (markpos < 0) {
            pos = 0;
        } else if (pos >= buffer.length) {
            if (markpos > 0) {
                int sz = pos - markpos;
                System.arraycopy(buffer, markpos, buffer, 0, sz);
                pos = sz;
                markpos = 0;
            } else {
                if (buffer.length >= marklimit) {
                    markpos = -1;
                    pos = 0;
                } else {
                    int nsz = pos * 2;
                    if (nsz > marklimit) {
                        nsz = marklimit;
                    }
                    byte[] nbuf = new byte[nsz];
                    System.arraycopy(buffer, 0, nbuf, 0, pos);
                    if (!bufUpdater.compareAndSet(this, buffer, nbuf)) {
                        throw new IOException("Stream closed");
                    }
                    buffer = nbuf;
                }
            }
        }
        count = pos;
        int n = getUnderlyingStream().read(buffer, pos, buffer.length - pos);
        if (n > 0) {
            count = n + pos;
        }
    }

    private byte[] getBuffer() throws IOException {
        byte[] buffer = buf;
        if (buffer == null) {
            throw new IOException("Stream closed");
        }
        return buffer;
    }

    private InputStream getUnderlyingStream() throws IOException {
        InputStream in = this.in;
        if (in == null) {
            throw new IOException("Stream closed");
        }
        return in;
    }

    @Override
    public synchronized int read (byte[] b, int off, int len) throws IOException {
        getBuffer();
        // Any negative offset, length, end or remaining room sets the sign bit of the OR: off 10
        // and len 20 on a 25-byte array gives 25 - 30 = -5, so it throws.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        int n = 0;
        for (;;) {
            int nread = readFromBuffer(b, off + n, len - n);
            if (nread <= 0)
                return (n == 0) ? nread : n;
            n += nread;
            if (n >= len)
                return n;
        }
    }
}
