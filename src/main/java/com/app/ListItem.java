/*
 * Draws one list entry, with the thumbnail on the left and the wrapped title on the right, and
 * holds the action that runs when the entry is picked. update must run before paint, because it
 * fills lines and height.
 */
package com.app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import lib.controller.KeyMappingCanvas;
import unnamed.AbstractScreen;
import unnamed.Component;
import unnamed.GraphicsWrapper;
import unnamed.ItemHandler;
import unnamed.UiTheme;

/**
 * One item of a screen's list: its thumbnail beside its title, and the action that fire runs.
 */
final class ListItem extends AbstractScreen implements ItemHandler {
    private String title;
    private Image thumbnail = UiTheme.defaultThumb;
    private Vector lines;
    ActionHandler action;

    ListItem(String title, ActionHandler action) {
        this.title = title;
        this.action = action;
        this.setDone(true);
    }

    public final void update() {
        Font font = KeyMappingCanvas.getSmallFont();
        // The text width leaves room for the thumbnail plus a gap on its left, one between and one
        // on the right.
        this.lines = Component.wrapText(font, this.title, this.screenWidth - this.thumbnail.getWidth() - 3 * UiTheme.gap);
        // For a 40-pixel thumbnail, two 14-pixel lines and a gap of 3, the height is max(40, 28) +
        // 6 = 46.
        this.height = Math.max(this.thumbnail.getHeight(), this.lines.size() * font.getHeight()) + 2 * UiTheme.gap;
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        this.highlighted = selected;
        this.drawFrame(g, 0);
        g.drawImage(this.thumbnail, UiTheme.gap, this.slot + UiTheme.gap, 0);
        g.setColor(0);
        Font font = KeyMappingCanvas.getSmallFont();
        Component.drawLines(font, g, this.lines, this.thumbnail.getWidth() + 2 * UiTheme.gap, this.slot + UiTheme.gap, font.getHeight());
    }

    public final void setData(byte[] data) {
        // The new image changes the wrap width and the height only at the next update.
        this.thumbnail = Image.createImage(data, 0, data.length);
    }
}
