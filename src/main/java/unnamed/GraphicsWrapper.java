/*
 * Forwards each drawing call to a MIDP Graphics held in a field, with drawString exposed as
 * drawText and drawRoundRect and fillRoundRect as drawRoundedRect and fillRoundedRect. setGraphics
 * must be called before any other method, since every call dereferences the stored Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsWrapper {
    private Graphics graphics;

    /**
     * Narrows the current clip to its intersection with this rectangle, whereas setClip replaces
     * it outright.
     */
    public final void clipRect(int x, int y, int width, int height) {
        this.graphics.clipRect(x, y, width, height);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        this.graphics.drawImage(image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRoundedRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawText(String text, int x, int y, int anchor) {
        this.graphics.drawString(text, x, y, anchor);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundedRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public final int getClipX() {
        return this.graphics.getClipX();
    }

    public final int getClipY() {
        return this.graphics.getClipY();
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void setFont(Font font) {
        this.graphics.setFont(font);
    }

    /**
     * Moves the origin relative to the current translation; MIDP adds successive translations
     * together.
     */
    public final void translate(int x, int y) {
        this.graphics.translate(x, y);
    }

    public final Graphics getGraphics() {
        return this.graphics;
    }

    /**
     * Swapping in another Graphics redirects all later calls; the wrapper keeps no state of its
     * own besides this reference.
     */
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
}
