/*
 * Keeps one shared socket connection to AppConfig.host and exchanges framed messages on it. A
 * request built by Request.toBytes is written and flushed, then the reply is read as a 6-byte
 * header whose last four bytes give the body length, followed by that many bytes. getInstance
 * opens the connection lazily and replaces it after five idle minutes; reset only forgets it, and
 * recreate always opens a new one. sendRequest, used by DownloadTask with progress callbacks, and
 * fetch, used by DownloadThread, are synchronized, so callers of one instance take turns on its
 * streams.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

import com.app.ActionHandler;
import com.app.AppConfig;
import com.app.AppSession;

public final class NetworkClient {
    private static NetworkClient instance;
    /**
     * Time of the last getInstance or recreate in milliseconds; -1 before either runs.
     */
    private static long lastUsed = -1L;
    private DataOutputStream outStream;
    private DataInputStream inStream;
    private byte[] buffer;
    private SocketConnection socket;

    /**
     * Forgets the instance without closing its socket, so the next getInstance connects afresh;
     * DownloadTask and DownloadThread call it after a failed exchange.
     */
    public static void reset() {
        instance = null;
    }

    public static NetworkClient peekInstance() {
        return instance;
    }

    /**
     * Replaces the instance without closing the old one and restarts the idle clock.
     */
    public static void recreate() throws IOException {
        instance = new NetworkClient();
        lastUsed = System.currentTimeMillis();
    }

    // Reuses the connection unless it has been idle for more than five minutes
    public static NetworkClient getInstance() throws IOException {
        if (instance == null) {
            instance = new NetworkClient();
        } else if (System.currentTimeMillis() - lastUsed > 300000L) {
            if (instance != null) {
                instance.close();
                instance = null;
            }

            instance = new NetworkClient();
        }

        // Every call refreshes the clock. A call 300001 ms after the previous one reconnects,
        // while one at exactly 300000 ms reuses the socket.
        lastUsed = System.currentTimeMillis();
        return instance;
    }

    private NetworkClient() throws IOException {
        // A failed connect throws IOException out of getInstance or recreate.
        this.socket = (SocketConnection) Connector.open((new StringBuffer("socket://")).append(AppConfig.host).append(":").append(9695).toString());
        this.outStream = this.socket.openDataOutputStream();
        this.inStream = this.socket.openDataInputStream();
        this.buffer = new byte[256];
    }

    private synchronized void close() {
        try {
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                }
            }

            if (this.inStream != null) {
                try {
                    this.inStream.close();
                } catch (IOException e) {
                }
            }

            if (this.outStream != null) {
                try {
                    this.outStream.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }

        try {
            this.socket = null;
            this.inStream = null;
            this.outStream = null;
        } catch (Exception e) {
        }

    }

    /**
     * Builds the req line as key=urlEncode(value) pairs joined by '&', in Hashtable enumeration
     * order, which is unspecified: {a:1, b:2} may give "a=1&b=2" or "b=2&a=1". If urlEncode
     * throws, "key=" stays appended and the loop goes on.
     */
    public final synchronized byte[] sendRequest(String url, String method, Hashtable params, boolean acceptGzip, DownloadListener listener, boolean reportProgress, DownloadTask task) throws IOException {
        StringBuffer query = new StringBuffer("");
        if (params != null && params.size() > 0) {
            Enumeration keys = params.keys();

            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();

                try {
                    query.append(key).append('=').append(ActionHandler.urlEncode(params.get(key).toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (keys.hasMoreElements()) {
                    query.append('&');
                }
            }
        }

        Hashtable headers = new Hashtable();
        if (acceptGzip) {
            headers.put("Accept-Encoding", "gzip");
        }

        Request request = new Request(url, method, query.toString(), headers);
        byte[] message = null;
        try {
            message = request.toBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.outStream.write(message);
        this.outStream.flush();
        if (listener != null && reportProgress) {
            // With a listener and reportProgress set, progress goes out as fixed steps (100, 4)
            // after sending and (100, 6) after the header, then (length, received) before each
            // chunk and (length, length) at the end.
            listener.onStatus(2, 100, 4);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[6];
        this.inStream.readFully(header);
        // Bytes 0 and 1 are ignored; bytes 2 to 5 form a big-endian length, each masked against
        // sign extension, so 00 00 01 2C gives 300.
        int length = (header[2] << 24 & 0xFF000000) | (header[3] << 16 & 0xFF0000) | (header[4] << 8 & 0xFF00) | header[5] & 0xFF;
        // The declared length is counted even if the read is later cancelled or fails.
        AppSession.instance.bytesReceived += length;
        int received = 0;
        int chunkSize = this.buffer.length;
        if (listener != null && reportProgress) {
            listener.onStatus(2, 100, 6);
        }

        if (length > 0) {
            while(received < length) {
                if (listener != null && reportProgress) {
                    listener.onStatus(2, length, received);
                }

                Thread.yield();
                if (task.isCancelled()) {
                    // Drain the rest of the response so the connection stays usable
                    received = (int)((long)received + this.skipResponseBytes((long)(length - received)));
                } else {
                    // Asks for no more than the frame has left: length 600 gives requests of 256,
                    // 256 and 88, and a short read just repeats the loop.
                    if (chunkSize + received > length) {
                        chunkSize = length - received;
                    }

                    int read;
                    // DownloadTask catches this and retries once on a new connection.
                    if ((read = this.inStream.read(this.buffer, 0, chunkSize)) < 0) {
                        throw new EOFException();
                    }

                    received += read;
                    out.write(this.buffer, 0, read);
                }
            }

            if (task.isCancelled()) {
                // Drained bytes and those already read are dropped; the stream now stands at the
                // end of this reply.
                return null;
            }

            if (listener != null && reportProgress) {
                listener.onStatus(2, length, length);
                try {
                    Thread.sleep(30L);
                } catch (Exception e) {
                }
            }
        }

        try {
            out.close();
        } catch (Exception ignored) {
        }

        byte[] data = out.toByteArray();
        return data;
    }

    /**
     * skip may return 0 short of the end, so one read then advances a byte or detects end of
     * stream; each call thus moves at least one byte or throws.
     */
    private long skipResponseBytes(long count) throws IOException {
        long skipped = this.inStream.skip(count);
        if (skipped <= 0L) {
            if (this.inStream.read() < 0) {
                throw new EOFException();
            }

            skipped = 1L;
        }

        return skipped;
    }

    /**
     * A GET with an empty req line and no headers, marked timeout:quick, read the same way as in
     * sendRequest but without progress reports.
     */
    public final synchronized byte[] fetch(String url, ItemDownloadListener listener, DownloadThread thread) throws IOException {
        Request request;
        (request = new Request(url, "GET", "", new Hashtable())).setQuickTimeout(true);
        byte[] message = null;
        try {
            message = request.toBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.outStream.write(message);
        this.outStream.flush();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[6];
        this.inStream.readFully(header);
        int length = (header[2] << 24 & 0xFF000000) | (header[3] << 16 & 0xFF0000) | (header[4] << 8 & 0xFF00) | header[5] & 0xFF;
        AppSession.instance.bytesReceived += length;
        int received = 0;
        int chunkSize = this.buffer.length;
        byte[] chunk = new byte[256];
        if (length > 0) {
            while(received < length) {
                Thread.yield();
                if (thread.isCancelled()) {
                    // Drain the rest of the response so the connection stays usable
                    received = (int)((long)received + this.skipResponseBytes((long)(length - received)));
                } else {
                    if (chunkSize + received > length) {
                        chunkSize = length - received;
                    }

                    int read;
                    if ((read = this.inStream.read(chunk, 0, chunkSize)) < 0) {
                        throw new EOFException();
                    }

                    received += read;
                    out.write(chunk, 0, read);
                }
            }

            if (thread.isCancelled()) {
                return null;
            }
        }

        try {
            out.close();
        } catch (Exception ignored) {
        }

        byte[] data = out.toByteArray();
        return data;
    }
}
