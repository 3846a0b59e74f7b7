package com.app;

import java.io.IOException;

import unnamed.BaseMenu;

/**
 * One action of a reply. The type "open" loads url through the listener's progress popup; any
 * other type, the empty one of a status with no action among them, does nothing.
 */
public final class ActionHandler {
    public String type;
    public String url;
    private BaseMenu listener;

    public ActionHandler(String type, String url, BaseMenu listener) {
        this.type = type;
        this.url = url;
        this.listener = listener;
    }

    public final void execute() {
        if ("open".equals(this.type)) {
            this.listener.showLoading(this.url, "GET", null, false, null);
        }
    }

    /**
     * URL encoding of the UTF-8 bytes: letters, digits and "-_.*" stay, a space becomes "+", every
     * other byte becomes %XX.
     */
    public static String urlEncode(String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                out.append((char)b);
            } else if (b == ' ') {
                out.append('+');
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return out.toString();
    }
}
