/*
 * Sends a one-line text request to a service listening on the local machine, asking it to show a
 * QR code for a package. Each request opens a new background thread and a new socket. Nothing is
 * read back, and errors are only printed.
 */
package com.lorretra.xysdk.helper;

import java.io.DataOutputStream;
import java.net.Socket;

/**
 * 请求显示二维码
 */

public class QrCodeSender {
    public static void openQrCode(String packageName) {
        String msg = "openQRCode-" + packageName;
        sendInBackground(msg);
    }

    public static void sendInBackground(final String msg) {
        // A separate thread keeps the socket work off the caller's thread, which on Android is
        // often the main thread, where network calls are not allowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendToQrService(msg);
            }
        }).start();
    }

    /**
     * 向本机21505端口发送数据
     *
     * @param dataStr 请求数据
     */
    public static void sendToQrService(String dataStr) {
        try {
            // The port is read from a system property and falls back to 21505 when the property is
            // not set.
            Socket socket = new Socket("127.0.0.1", Integer.getInteger("lorretra.host.port", 21505));
            try {
            DataOutputStream doos = new DataOutputStream(socket.getOutputStream());
            // The bytes use the platform's default charset, and no terminator or length header is
            // sent.
            doos.write(dataStr.getBytes());
            } finally {
            // The socket is closed even when the write fails, and any error then goes to the outer
            // catch.
            socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
