package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read from text; org.json does the parsing and its failures become JsonException.
 */
public final class JsonObject {
    private JSONObject json;

    public JsonObject(String text) throws JsonException {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public final boolean has(String key) {
        return this.json.has(key);
    }

    public final boolean isNull(String key) {
        return this.json.isNull(key);
    }

    public final JsonObject getObject(String key) throws JsonException {
        try {
            return new JsonObject(this.json.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public final JsonArray getArray(String key) throws JsonException {
        try {
            return new JsonArray(this.json.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public final String getString(String key) throws JsonException {
        try {
            return this.json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public final int getInt(String key) throws JsonException {
        try {
            return this.json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
