package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Stand-in for the app's server, which is not to be had: it answers the framed requests that
 * NetworkClient and SocketClient send (a 6-byte header, 16, 1, then the body length big-endian;
 * the body is "url:", "method:", "req:" ... lines) with the file that the url's path names under
 * its folder, in a frame of the same kind. The empty path is home.json. A path with no file gets a
 * reply with status -404 that names it. It listens on the loopback address only.
 *
 * Start: java stubs/ContentServer.java [port] [folder]   (defaults 9695 and stubs/content)
 */
public final class ContentServer implements Runnable {
    private final ServerSocket server;
    private final File root;
    private final Vector clients = new Vector();
    private final Thread acceptor = new Thread(this);

    public ContentServer(int port, File root) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.root = root;
        this.acceptor.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9695;
        File root = new File(args.length > 1 ? args[1] : "stubs/content");
        new ContentServer(port, root);
        System.out.println("ContentServer on 127.0.0.1:" + port + " serving " + root);
    }

    public void run() {
        try {
            while (true) {
                final Socket client = this.server.accept();
                this.clients.addElement(client);
                new Thread(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                }).start();
            }
        } catch (IOException closed) {
        }
    }

    /** Stops listening (the port is free on return) and breaks every open connection. */
    public void close() throws Exception {
        this.server.close();
        this.acceptor.join();
        for (int i = 0; i < this.clients.size(); ++i) {
            ((Socket)this.clients.elementAt(i)).close();
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                in.readUnsignedShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                byte[] reply = this.reply(urlOf(new String(body, "UTF-8")));
                out.write(16);
                out.write(1);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException closed) {
        }
    }

    private static String urlOf(String body) {
        String[] lines = body.split("\n");
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith("url:")) {
                return lines[i].substring(4);
            }
        }
        return "";
    }

    private byte[] reply(String url) throws IOException {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "" : path.substring(slash + 1);
        }
        File file = new File(this.root, path.length() == 0 ? "home.json" : path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        return ("{\"status\": {\"code\": \"-404\", \"message\": \"Không tìm thấy: " + path + "\"}}").getBytes("UTF-8");
    }
}
