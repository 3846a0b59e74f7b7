/*
 * Builds one framed message from text lines of the form name:value carrying the url, the method
 * and the req body, an optional timeout:quick line and any headers. The text is encoded as UTF-8
 * behind a 6-byte header holding its byte length. NetworkClient and SocketClient write the result
 * straight to the socket.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Request {
    private String requestUrl;
    private String requestMethod;
    private String requestBody;
    private Hashtable headers;
    private boolean quickTimeout = false;

    public Request(String url, String method, String body, Hashtable headers) {
        this.requestUrl = url;
        this.requestMethod = method;
        this.requestBody = body;
        this.headers = headers;
    }

    public final void setQuickTimeout(boolean quick) {
        this.quickTimeout = quick;
    }

    public final byte[] toBytes() throws IOException {
        StringBuffer message;
        (message = new StringBuffer()).append("url:").append(this.requestUrl).append("\n");
        message.append("method:").append(this.requestMethod).append("\n");
        message.append("req:").append(this.requestBody).append("\n");
        if (this.quickTimeout) {
            message.append("timeout:quick").append("\n");
        }

        // Only the first header line carries the par: prefix; the rest follow as bare key:value
        // lines, e.g. {Accept-Encoding: gzip} adds "par:Accept-Encoding:gzip\n". Null or empty
        // headers add nothing.
        if (this.headers != null && this.headers.size() > 0) {
            StringBuffer headerLines = new StringBuffer();
            Enumeration keys = this.headers.keys();

            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                headerLines.append(key).append(':').append(this.headers.get(key)).append('\n');
            }

            message.append("par:").append(headerLines.toString());
        }

        byte[] body = message.toString().getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length counts UTF-8 bytes, so each non-ASCII character adds two to four.
        int length = body.length;
        // 6-byte frame header: two marker bytes, then the big-endian body length
        byte[] header;
        (header = new byte[6])[0] = 16;
        header[1] = 1;
        // Example: a 300-byte body gives length bytes 00 00 01 2C.
        header[2] = (byte)(length >>> 24);
        header[3] = (byte)(length >> 16);
        header[4] = (byte)(length >> 8);
        header[5] = (byte)length;
        out.write(header);
        out.write(body);
        return out.toByteArray();
    }
}
