/*
 * Displays one server reply as a screen and turns the user's picks into new loads. show fills in
 * the title, the options menu and a ScrollList of ListItems. Each ListItem holds the ActionHandler
 * built from its item's action, and show starts a DownloadThread for any thumbnails. A fire key on
 * the list comes back as a list_select message that runs the item's action, while menu entries and
 * the command arrive through onEvent. When a load finishes, onMessage builds a fresh AppScreen
 * from the popup's response and makes it the controller's active menu, stopping this screen's
 * thumbnail fetches first.
 */
package com.app;

import java.util.Vector;

import lib.controller.GameHost;
import lib.controller.KeyMappingCanvas;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseMenu;
import unnamed.DownloadPopup;
import unnamed.DownloadThread;
import unnamed.Event;
import unnamed.ItemDownloadListener;
import unnamed.MenuCommand;
import unnamed.MenuEntry;
import unnamed.ObjectHolder;
import unnamed.Response;
import unnamed.ScrollList;
import unnamed.UiTheme;
import unnamed.UrlItem;
import unnamed.ViewDelegate;

/**
 * Shows one reply of the server: its title, its options menu and its items as a scrolling list,
 * whose thumbnails a DownloadThread fetches. A loaded reply becomes a new screen in its place.
 */
public final class AppScreen extends BaseMenu implements Event, ItemDownloadListener {
    ScrollList list;
    DownloadThread thumbnails;

    public AppScreen() {
        // Entries and commands sent through the registered Event reach onEvent below.
        this.addEvent(this);
        // The code -99 indexes no entry: onEvent runs confirmAction for any MenuCommand, whatever
        // its code.
        this.setRightCommand(new MenuCommand(-99, "Thoát"));
    }

    /** Loads home: the base url itself. */
    public final void onEnter() {
        this.showLoading("", "GET", null, false, null);
    }

    final void show(Response response) throws JSONException {
        this.setTitle(response.screen.getString("title"));
        if (response.screen.has("option")) {
            this.loadMenu(response.screen.getJSONObject("option"));
        }
        // The list starts under the header, and its height leaves room for the loading bar at the
        // bottom.
        this.list = new ScrollList(UiTheme.headerHeight, KeyMappingCanvas.screenHeight - UiTheme.headerHeight - UiTheme.loadingHeight, this);
        Vector images = new Vector();
        // A reply without items gives an empty list. Each item needs title and action, or the
        // JSONException from getString ends show.
        for (int index = 0; response.item != null && index < response.item.length(); ++index) {
            JSONObject item = response.item.getJSONObject(index);
            ListItem node = new ListItem(item.getString("title"), ActionFactory.create(item.getJSONObject("action"), this));
            this.list.addItem(node);
            if (item.has("img")) {
                // The name is the node's serial as text, which onDownloaded hands to setItemData
                // to find the node again.
                images.addElement(new UrlItem(String.valueOf(node.serial), item.getString("img")));
            }
        }
        // addItem made the first item selected without calling select(); this sends it.
        this.list.selectFirst();
        this.setPages(new ViewDelegate[] { new ViewDelegate(this.list) });
        this.resetPages(0);
        // The list paints nothing until laid out, and layout sets the slots that key scrolling
        // works from.
        this.list.layoutItems();
        // With no img field in the reply, no thread starts, thumbnails stays null and onMessage
        // skips cancelling.
        if (images.size() > 0) {
            this.thumbnails = new DownloadThread(this);
            this.thumbnails.setItems(images);
            this.thumbnails.start();
        }
    }

    public final void onMessage(String message, Object[] args) {
        if ("download_completed".equals(message)) {
            AppScreen next = new AppScreen();
            try {
                // The popup's response is read while overlay is still set; overlay is cleared only
                // afterwards.
                next.show(((DownloadPopup)this.overlay).getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (this.thumbnails != null) {
                // Thumbnails still arriving for this screen would otherwise go to a list that is
                // no longer shown.
                this.thumbnails.cancelIfNotFinished();
            }
            this.overlay = null;
            GameHost.app.getController().setActiveMenu(next);
        } else if ("download_canceled".equals(message) || "close".equals(message)) {
            this.overlay = null;
        } else if ("aHOME".equals(message)) {
            // Reloads the base url, as on start.
            this.onEnter();
        } else if ("list_select".equals(message) && args[0] != null) {
            ((ListItem)args[0]).action.execute();
        }
    }

    public final void onEvent(ObjectHolder holder) {
        if (holder.getValue() instanceof MenuEntry) {
            // The entry's code is used as an index into actions, so it must lie within that array.
            this.actions[((MenuEntry)holder.getValue()).getCode()].execute();
        } else if (holder.getValue() instanceof MenuCommand) {
            this.confirmAction.execute();
        }
    }

    public final void onDownloaded(UrlItem item, byte[] data) {
        // item.name is the serial string set in show, so only the matching ListItem gets the
        // bytes.
        this.list.setItemData(item.name, data, null);
    }

    public final void tick(int elapsed) {
        super.tick(elapsed);
        // The list exists only after show has run, so earlier frames skip it.
        if (this.list != null) {
            this.list.tick(elapsed);
        }
    }
}
