/*
 * Runnable that downloads one file over HTTP into filePath/appName.apk, resuming at the byte count
 * stored in DownloadInfo by seeking the file and sending a Range header from the same offset.
 * Progress is saved and reported after each stretch of more than 3 MiB, and a failed attempt is
 * retried after a one second pause until seven attempts have failed. Success ends with onSuccess,
 * exhausted retries with onFail.
 */
package com.lorretra.xysdk.download;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    private DownloadInfo info;

    private DownloadListener2 listener;
    private DownloadDao dao;

    public DownloadTask (DownloadInfo info, DownloadListener2 listener, DownloadDao dao) {
        this.info = info;
        this.listener = listener;
        this.dao = dao;
    }
    /**
     * A field, not a local, so the count carries over if the same task object is run again.
     */
    private int retryCount = 0;
    @Override
    public void run() {
        RandomAccessFile downloadFile;
        InputStream inputStream;
        ReadAheadInputStream bufferedInputStream = null;
        while (true) {
            // each attempt starts without the streams of the previous one
            downloadFile = null;
            inputStream = null;
            bufferedInputStream = null;
            try {
                downloadFile = openFile();
                HttpURLConnection connection = openConnection();
                connection.connect();
                inputStream = connection.getInputStream();
                bufferedInputStream = new ReadAheadInputStream(inputStream);
                byte[] buffer = new byte[16384];
                int length;
                // A total of "0" means unknown and is filled once from the response's content
                // length, then saved with the current size before bytes are copied.
                if (info.getTotalSize().equals("0")) {
                    info.setTotalSize(String.valueOf(connection.getContentLength()));
                }
                long totalDownloadSize = Long.parseLong(info.getTotalSize());
                long currentDownloadSize = Long.parseLong(info.getCurrentSize());
                long size = 0;
                if (dao != null) {
                    dao.updateSizes(info.getPackageName(), info.getTotalSize(), String.valueOf(currentDownloadSize));
                }
                // ReadAheadInputStream.read keeps reading until the buffer is full or the stream
                // ends, so only the last chunk is shorter.
                while ((length = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                    downloadFile.write(buffer, 0, length);
                    currentDownloadSize += length;
                    size += length;
                    // size counts bytes since the last report; a report fires once it passes
                    // 3145728, which with full 16384-byte reads is after 193 reads, 3162112 bytes.
                    // For example 5000000 of 20000000 gives "25%". Only here does the stored
                    // currentSize advance, so a retry restarts at the last reported offset and
                    // rewrites the bytes after it.
                    if (size > 1024 * 1024 * 3) {
                        progressText = (int) (currentDownloadSize * 100 / totalDownloadSize) + "%";
                        info.setCurrentSize(String.valueOf(currentDownloadSize));
                        if (dao != null) {
                            dao.updateSizes(info.getPackageName(), info.getTotalSize(), String.valueOf(currentDownloadSize));
                        }
                        if (listener != null) {
                            listener.onProgress(progressText, info.getPackageName(), currentDownloadSize, totalDownloadSize, info.getDownloadFrom());
                        }
                        size = 0;
                    }
                }
                closeQuietly(downloadFile, inputStream);
                bufferedInputStream.close();
                if (dao != null) {
                    // Marks the download complete by storing the total as the current size before
                    // the listener runs.
                    dao.updateSizes(info.getPackageName(), info.getTotalSize(), info.getTotalSize());
                }
                if (listener != null) {
                    listener.onSuccess(info.getPackageName(), info.getFilePath() + info.getAppName() + ".apk", info.getDownloadFrom());
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
                if (retryCount > 5) {
                    break;
                }
                closeQuietly(downloadFile, inputStream);
                SystemClock.sleep(1000);
                retryCount++;
            }
        }
        closeQuietly(downloadFile, inputStream);
        if (bufferedInputStream != null) {
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onFail(info.getPackageName(), info.getDownloadFrom());
        }
    }

    /**
     * Timeouts of 5000 ms on connect and on each read, so a stalled read throws into the retry
     * path; the Range start, such as bytes=1048576-, matches the offset openFile seeks to.
     */
    private HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getDownloadUrl())
                .openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setUseCaches(true);
        connection.setRequestProperty("Range", "bytes=" + info.getCurrentSize() + "-");
        return connection;
    }

    /**
     * Rejects an appName that would place the file outside filePath, such as one with ../
     * segments, creates the folder if needed, and opens the file in rwd mode, which syncs each
     * content write, positioned at currentSize.
     */
    private RandomAccessFile openFile() throws IOException {
        File file = new File(info.getFilePath(), info.getAppName() + ".apk");
        if (!isInsideFolder(new File(info.getFilePath(), "."), file)) {
            throw new IOException("invalid download file name");
        }
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create download folder");
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
        randomAccessFile.seek(Long.parseLong(info.getCurrentSize()));
        return randomAccessFile;
    }
    /**
     * Compares canonical paths with a separator appended to the base, so a sibling such as
     * /data/dl2 is not taken as inside /data/dl.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private String progressText;

    private void closeQuietly(RandomAccessFile downloadFile, InputStream inputStream) {

        if (downloadFile != null) {

            try {

                downloadFile.close();

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        if (inputStream != null) {

            try {

                inputStream.close();

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }
}
