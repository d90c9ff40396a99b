package com.lorretra.xysdk.tools;

import android.os.Handler;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the file at path through the given handler, so the deletion runs on the handler's
     * thread after the caller's current work. A null path deletes nothing.
     */
    public static void deleteFile(final String path, Handler handler) {
        if (path == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }
}
