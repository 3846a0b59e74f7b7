/*
 * Unpacks a parsed reply. An optional "status" object gives statusCode (its trimmed code string),
 * statusNumber (that code as an int) and statusInfo. Only a status of 0 or a code starting with
 * "5" leads on to screen, then screen.frame, then item, taken from frame.item or else frame.frame.
 * Parsing stops quietly at the first missing level, and a JSONException is printed, leaving the
 * fields already set.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Response {
    public JSONObject screen;
    private JSONObject frame;
    public JSONArray item;
    public PushMessage statusInfo;
    public String statusCode = "";
    public int statusNumber = -1;

    public Response(JSONObject root) {
        try {
            JSONObject node;
            if (root.has("status")) {
                node = root.getJSONObject("status");
                this.statusCode = node.getString("code").trim();
                this.statusNumber = Integer.parseInt(this.statusCode);
                this.statusInfo = new PushMessage(node);
            }

            if (this.statusInfo == null && !root.isNull("ads") && (node = root.getJSONObject("ads")) != null) {
                new PushMessage(node);
            }

            // Example: "0" and "503" reach the screen, "200" does not, and a reply without status
            // keeps "" and -1 and never does.
            if (this.statusNumber == 0 || this.statusCode.startsWith("5")) {
                if (!root.has("screen")) {
                    return;
                }

                this.screen = root.getJSONObject("screen");
                node = this.screen;
                if (node.has("type")) {
                    node.getString("type");
                }

                if (!this.screen.has("frame")) {
                    return;
                }

                this.frame = this.screen.getJSONObject("frame");
                if (this.frame.has("item")) {
                    this.item = this.frame.getJSONArray("item");
                    return;
                }

                if (!this.frame.has("frame")) {
                    return;
                }

                this.item = this.frame.getJSONArray("frame");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
