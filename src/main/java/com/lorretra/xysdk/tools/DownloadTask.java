/*
 * A Runnable that downloads one URL to a file under the external storage Download folder. It
 * reports to DownloadListener2.onProgress with a state code: 1 for progress, 2 for giving up after
 * retries, 3 for finished and 4 for cancelled. Each attempt deletes and reopens the file and opens
 * a new connection, so a retry starts again from byte zero. cancel() may be called from another
 * thread, and the volatile flag is checked between reads. run() blocks on network I/O, so it
 * belongs on a background thread.
 */
package com.lorretra.xysdk.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

    private String url;
    private String savePath;
    private String fileName;
    /**
     * Speed in KiB per second, updated each time more than 512 KiB has arrived since the last
     * update.
     */
    private volatile long downloadSpeed;
    /**
     * Counts failed attempts across the whole run; it is never reset.
     */
    private int retryCount;
    private volatile boolean cancelled;
    private DownloadListener2 listener;

    public DownloadTask(String url, String filename, DownloadListener2 listener) {
        this.url = url;
        this.fileName = filename;
        this.retryCount = 0;
        // Ends with a separator, so the first attempt appends fileName; openOutputFile then
        // replaces it with the file's full path.
        this.savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download" + File.separator;
        this.listener = listener;
        this.cancelled = false;
    }

    @Override
    public void run() {
        while (true) {
            RandomAccessFile outputstream = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                outputstream = openOutputFile();
                conn = openConnection();
                conn.connect();
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                long maxProgress = conn.getContentLength();
                long progress = 0L;
                long timeLast = System.currentTimeMillis();
                long lastProgress = 0L;
                int read;
                // Stops at end of stream or once cancel has been seen; a cancelled download leaves
                // its partial file in place.
                while ((((read = is.read(buffer)) != -1) && !cancelled)) {
                    outputstream.write(buffer, 0, read);
                    progress += read;
                    // Speed is bytes × 1000 / (1024 × elapsed ms). For example, 524,289 bytes in
                    // 500 ms gives 1024 KiB/s after integer division.
                    if (progress - lastProgress > 512 * 1024) {
                        long timeNow = System.currentTimeMillis();
                        downloadSpeed = 1000 * (progress - lastProgress) / (1024 * (timeNow - timeLast));
                        lastProgress = progress;
                        timeLast = timeNow;
                        int percent = (int) (100 * progress / maxProgress);
                        String progressText = percent + "%";
                        if (listener != null) {
                            listener.onProgress(1, downloadSpeed, progress, maxProgress);
                        }
                    }
                }
                // After the loop, a cancelled flag reports 4; otherwise the stream ended and 3 is
                // reported.
                if (cancelled) {
                    if (listener != null) {
                        listener.onProgress(4, 0, 0, 0);
                    }
                }
                else {
                    if (listener != null) {
                        listener.onProgress(3, 0, 0, 0);
                    }
                }
                closeStreams(outputstream, is);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                closeStreams(outputstream, is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // A failure with a count of 0 through 5 retries, so there are seven attempts in all
            // before code 2 is reported.
            if (retryCount <= 5) {
                retryCount++;
                continue;
            } else {
                if (listener != null) {
                    listener.onProgress(2, 0, 0, 0);
                }
            }

            return;
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        URL address = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) address.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(5 * 1000);
        conn.setUseCaches(true);
        return conn;
    }

    private RandomAccessFile openOutputFile() throws IOException {
        // On a retry, savePath already holds the full file path from the first attempt and no
        // longer ends with a separator, so the same file is reused.
        File file = savePath.endsWith(File.separator) ? new File(savePath, fileName) : new File(savePath);
        if (!file.getParentFile().isDirectory()) {
            if (!file.getParentFile().mkdirs()) {
                throw new IOException("cannot create download folder");
            }
        }
        // Deletes an old file so the new download does not leave the old file's tail after the new
        // bytes.
        if (file.exists()) {
            file.delete();
        }
        savePath = file.getAbsolutePath();
        // "rwd" mode writes file content to the device synchronously on each write.
        RandomAccessFile outputstream = new RandomAccessFile(file, "rwd");
        return outputstream;
    }

    /**
     * Closes on a new thread, so run() returns or retries without waiting for the close.
     */
    private void closeStreams(final RandomAccessFile outputstream, final InputStream is) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (outputstream != null) {
                    try {
                        outputstream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }).start();
    }

    /**
     * Returns the directory until an attempt has opened the file, and the full file path after
     * that.
     */
    public String getSavePath() {
        return this.savePath;
    }

    /**
     * Repeat calls do nothing; the running loop stops at its next check of the flag.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
    }

}
