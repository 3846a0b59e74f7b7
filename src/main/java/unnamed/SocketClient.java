/*
 * Keeps a second shared socket connection to the same host and port as NetworkClient, with the
 * same five-minute idle replacement and the same 6-byte length-prefixed frames built by Request.
 * request sends a GET with no headers and reads the whole reply into memory. Unlike NetworkClient
 * it has no cancel or progress reporting and does not add to the session byte count. On any
 * IOException it closes and discards itself before rethrowing, so the caller's next getInstance
 * reconnects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

import com.app.AppConfig;

public final class SocketClient {
    private static SocketClient instance;
    /**
     * Refreshed by every getInstance call; -1 until the first.
     */
    private static long lastUsed = -1L;
    private SocketConnection socket;
    private DataOutputStream outStream;
    private DataInputStream inStream;
    private byte[] buffer;

    // Reuses the connection unless it has been idle for more than five minutes
    public static SocketClient getInstance() throws IOException {
        if (instance == null) {
            instance = new SocketClient();
        } else if (System.currentTimeMillis() - lastUsed > 300000L) {
            if (instance != null) {
                instance.close();
                instance = null;
            }

            instance = new SocketClient();
        }

        lastUsed = System.currentTimeMillis();
        return instance;
    }

    /**
     * A failed connect throws IOException from getInstance and leaves instance null, both on the
     * first call and after an idle replacement.
     */
    private SocketClient() throws IOException {
        this.socket = (SocketConnection) Connector.open((new StringBuffer("socket://")).append(AppConfig.host).append(":").append(9695).toString());
        this.outStream = this.socket.openDataOutputStream();
        this.inStream = this.socket.openDataInputStream();
        this.buffer = new byte[256];
    }

    /**
     * Closes each resource separately so one IOException does not skip the others, then clears the
     * fields.
     */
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
            this.outStream = null;
            this.inStream = null;
            this.socket = null;
        } catch (Exception e) {
        }

    }

    /**
     * Synchronized on the instance, so concurrent callers of one SocketClient take turns on its
     * streams.
     */
    public final synchronized byte[] request(String url) throws IOException {
        Request request = new Request(url, "GET", "", null);
        byte[] message = null;
        try {
            message = request.toBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            this.outStream.write(message);
            this.outStream.flush();
            byte[] header = new byte[6];
            this.inStream.readFully(header);
            // Length comes from header bytes 2 to 5, big-endian; e.g. 00 00 00 10 means 16 body
            // bytes.
            int length = (header[2] << 24 & 0xFF000000) | (header[3] << 16 & 0xFF0000) | (header[4] << 8 & 0xFF00) | header[5] & 0xFF;
            int received = 0;
            int chunkSize = this.buffer.length;
            if (length > 0) {
                while(received < length) {
                    Thread.yield();
                    // Shrinks the last request to what remains; a short read just makes the loop
                    // run again.
                    if (chunkSize + received > length) {
                        chunkSize = length - received;
                    }

                    int read;
                    if ((read = this.inStream.read(this.buffer, 0, chunkSize)) < 0) {
                        throw new EOFException();
                    }

                    received += read;
                    out.write(this.buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // A broken connection is dropped, so the next getInstance opens a new one.
            this.close();
            instance = null;
            throw e;
        }

        try {
            out.close();
        } catch (Exception e) {
        }

        // A zero length yields an empty array.
        byte[] data = out.toByteArray();
        return data;
    }
}
