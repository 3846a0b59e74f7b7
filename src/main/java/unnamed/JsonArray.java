package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArray {
    private JSONArray json;

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public final int length() {
        return this.json.length();
    }

    public final JsonObject getObject(int index) throws JsonException {
        try {
            return new JsonObject(this.json.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
