/*
 * Sends short text events to a process listening on the loopback address, each written as an event
 * name, a dash and a payload. Every send runs on a new thread, and the port comes from the system
 * property lorretra.host.port, or 21505 when that is absent. Failures are printed and never reach
 * the caller.
 */
package com.lorretra.market.utils;

import com.google.gson.Gson;
import com.lorretra.market.mvp.bean.AppBean;
import com.lorretra.market.mvp.bean.BaseAppBean;

import java.io.DataOutputStream;
import java.net.Socket;

public class LocalSocketSender {

    public static void sendProhibitedInstallEvent(AppBean.AppInfo appInfo) {
        BaseAppBean baseAppBean = AppBeanConverter.appInfoToBaseApp(appInfo);
        // The payload is the JSON form of the converted BaseAppBean, so the receiver gets the name
        // prefix followed directly by a JSON object.
        String event = "prohibitedInstallEx-" + new Gson().toJson(baseAppBean);
        sendAsync(event);
    }

    public static void sendOpenHostBrowser(String gamecircleUrl) {
        String event = "openHostBrowser-" + gamecircleUrl;
        sendAsync(event);
    }

    /**
     * Each event gets its own thread, so two events sent close together have no guaranteed order
     * of arrival.
     */
    public static void sendAsync(String eventDetail) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(eventDetail);
            }
        }).start();
    }

    public static void sendMessage(String message) {
        // Integer.getInteger falls back to 21505 when the property is missing or is not a valid
        // integer.
        try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("lorretra.host.port", 21505))) {
            DataOutputStream toProxyServer = new DataOutputStream(socket.getOutputStream());
            // No length prefix or terminator is written, so the end of the connection is the only
            // boundary of the message. getBytes uses the platform default charset.
            toProxyServer.write(message.getBytes());
            socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
