package com.app;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseMenu;

/**
 * Turns an "action" block of a reply into an ActionHandler for the menu that shows it.
 */
public final class ActionFactory {
    public static ActionHandler create(JSONObject action, BaseMenu menu) throws JSONException {
        String type = action.has("type") ? action.getString("type") : "";
        String url = action.has("url") ? action.getString("url") : "";
        return new ActionHandler(type, url, menu);
    }
}
