/*
 * Stand-in for the host program that runs beside the market on the same machine and takes its
 * commands over TCP (the market's utils/LocalSocketSender, the SDK's helper/QrCodeSender):
 * "openHostBrowser-<url>", "reset-network", "flush-guide", "prohibitedInstallEx-<json>",
 * "openQRCode-<package>". Each connection carries one command, ended by closing the socket. It
 * does none of the host's work: it logs each command ("host: <command>") and keeps the list. The
 * program finds it through the system property lorretra.host.port (default 21505).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostProgram implements Runnable {
    private final ServerSocket server;
    private final List<String> commands = new CopyOnWriteArrayList<>();

    private HostProgram(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "host-program");
        thread.setDaemon(true);
        thread.start();
    }

    /** Listens on this machine's loopback address; port 0 takes a free port. */
    public static HostProgram start(int port) throws IOException {
        return new HostProgram(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The commands taken so far, oldest first. */
    public List<String> getCommands() {
        return commands;
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream command = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    command.write(buffer, 0, n);
                }
                System.out.println("host: " + command.toString("UTF-8"));
                commands.add(command.toString("UTF-8"));
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Runs the stand-in on its own: java standin.HostProgram [port]. */
    public static void main(String[] args) throws IOException, InterruptedException {
        HostProgram host = start(args.length > 0 ? Integer.parseInt(args[0]) : 21505);
        System.out.println("host program on 127.0.0.1:" + host.getPort());
        Thread.currentThread().join();
    }
}
