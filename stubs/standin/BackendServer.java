/*
 * Stand-in for the backends of the market and the SDK (the market's service.php endpoints, the SDK's
 * account host: appauth.php, paychannel.php...), which can't be had here. It holds no logic of the
 * real servers: each request, GET or POST, is answered with a JSON file of a data folder given at
 * its start. The path names the file: /v2/appauth.php is answered with <data>/v2/appauth.php.json.
 * Where the request carries an "action" parameter (query or form body, as the service.php
 * endpoints do), <data>/<path>/<action>.json answers it when that file exists, and where the query
 * also carries an "id" (else a "category"), <data>/<path>/<action>/<id>.json when that one exists;
 * a later page (a "position" other than 0) is answered by <data>/<path>/<action>-next.json when that
 * one exists. A plain file at
 * <data>/<path> itself (an app's download, the update XML) is served as it is, before either. A
 * request whose file is missing gets 404. Each request is printed, with its body when that is JSON.
 * Point the program at it with the system property lorretra.backend.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public final class BackendServer implements HttpHandler {
    private final File dataDir;
    private final HttpServer server;

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Serves dataDir on this machine's loopback address; port 0 takes a free port. */
    public static BackendServer start(File dataDir, int port) throws IOException {
        return new BackendServer(dataDir, port);
    }

    /** The value for lorretra.backend: this server's URL, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String action = param(query, "action");
        if (action == null) {
            action = param(form, "action");
        }
        String id = param(query, "id");
        if (id == null) {
            id = param(query, "category");
        }
        File file = new File(dataDir, path + ".json");
        boolean plain = new File(dataDir, path).isFile();
        if (plain) {
            file = new File(dataDir, path);
        } else if (action != null && new File(dataDir, path + "/" + action + ".json").isFile()) {
            file = new File(dataDir, path + "/" + action + ".json");
        }
        if (action != null && id != null && new File(dataDir, path + "/" + action + "/" + id + ".json").isFile()) {
            file = new File(dataDir, path + "/" + action + "/" + id + ".json");
        }
        String position = param(query, "position");
        if (action != null && position != null && !"0".equals(position)
                && new File(dataDir, path + "/" + action + "-next.json").isFile()) {
            file = new File(dataDir, path + "/" + action + "-next.json");
        }
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        int status = file.isFile() ? 200 : 404;
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path
                + (action == null ? "" : " action=" + action) + (id == null ? "" : " id=" + id)
                + (form.startsWith("{") ? " " + form : "") + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", plain ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The value of name in a form-encoded string (a query or a form body), or null. */
    private static String param(String form, String name) throws UnsupportedEncodingException {
        if (form == null) {
            return null;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
