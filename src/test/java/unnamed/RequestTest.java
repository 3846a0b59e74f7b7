/*
 * Checks the frame from Request.toBytes: a 6-byte head whose byte 5 holds the body length, then a
 * UTF-8 body of key:value lines.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RequestTest {
    private static String body(Request request) throws Exception {
        byte[] frame = request.toBytes();
        // The length sits in a single byte, so these bodies stay short.
        assertEquals(frame.length - 6, frame[5]);
        return new String(frame, 6, frame.length - 6, "UTF-8");
    }

    @Test
    public void quickTimeoutLineOnlyWhenAskedFor() throws Exception {
        Request request = new Request("u", "GET", "", null);
        request.setQuickTimeout(true);
        assertEquals("url:u\nmethod:GET\nreq:\ntimeout:quick\n", body(request));
        request.setQuickTimeout(false);
        assertEquals("url:u\nmethod:GET\nreq:\n", body(request));
    }
}
