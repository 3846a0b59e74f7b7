package com.app;

import unnamed.BaseMenu;
import unnamed.JsonException;
import unnamed.JsonObject;

/**
 * Turns an "action" block of a reply into an ActionHandler for the menu that shows it.
 */
public final class ActionFactory {
    public static ActionHandler create(JsonObject action, BaseMenu menu) throws JsonException {
        String type = action.has("type") ? action.getString("type") : "";
        String url = action.has("url") ? action.getString("url") : "";
        return new ActionHandler(type, url, menu);
    }
}
