/*
 * Checks KeyMappingCanvas's static drawing helpers and GraphicsWrapper by drawing into a fresh
 * mutable image and reading pixels back with at. Each test gets a new screen-sized image, whose
 * pixels start out white under MIDP. The image is wrapped once in GraphicsWrapper, with the colour
 * set to black (0), so every painted pixel can be told apart from the untouched white ones.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.app.Phone;
import lib.controller.KeyMappingCanvas;

/** KeyMappingCanvas's drawing helpers on an image's Graphics. */
public class DrawingTest {
    private Image image;
    private GraphicsWrapper g;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void blank() {
        this.image = Image.createImage(KeyMappingCanvas.screenWidth, KeyMappingCanvas.screenHeight);
        this.g = new GraphicsWrapper();
        this.g.setGraphics(this.image.getGraphics());
        this.g.setColor(0);
    }

    private int at(int x, int y) {
        int[] rgb = new int[1];
        this.image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so results compare with plain 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void segmentsSplitTheHeightAndTheLastTakesTheRest() {
        // The band covers rows 5 to 14. Its 10 rows split into 3 and 3, and the last colour takes
        // the remaining 4, so rows 4 and 15 stay white. Column 20 also stays white.
        KeyMappingCanvas.drawSegments(this.g, 5, 20, 10, new int[] { 0x111111, 0x222222, 0x333333 });
        int[] expected = { 0xFFFFFF, 0x111111, 0x111111, 0x111111, 0x222222, 0x222222, 0x222222, 0x333333, 0x333333, 0x333333, 0x333333, 0xFFFFFF };
        for (int i = 0; i < expected.length; ++i) {
            assertEquals("y " + (4 + i), expected[i], this.at(10, 4 + i));
        }
        assertEquals(0xFFFFFF, this.at(20, 8));
    }

    @Test
    public void softKeyLabelsOnTheBottomBar() {
        int barTop = KeyMappingCanvas.screenHeight - UiTheme.spacing;
        // With both labels empty, nothing is drawn below the bar's top row.
        KeyMappingCanvas.drawSoftKeyLabels(this.g, "", "");
        assertEquals(0xFFFFFF, this.at(0, barTop + 1));

        KeyMappingCanvas.drawSoftKeyLabels(this.g, "Menu", "");
        // A label draws a 0x6C972B line on the bar's top row with 0x96B62A fill under it. The
        // white text of the left label appears only in the left half.
        assertEquals(0x6C972B, this.at(0, barTop));
        assertEquals(0x96B62A, this.at(0, barTop + 1));
        int half = KeyMappingCanvas.screenWidth / 2;
        assertTrue(this.has(0xFFFFFF, 0, half, barTop));
        assertFalse(this.has(0xFFFFFF, half, KeyMappingCanvas.screenWidth, barTop));
        // A right label puts white text into the right half.
        KeyMappingCanvas.drawSoftKeyLabels(this.g, "", "Thoát");
        assertTrue(this.has(0xFFFFFF, half, KeyMappingCanvas.screenWidth, barTop));
    }

    /**
     * Scans columns x0 up to but not including x1, from row y0 to the bottom of the screen, for an
     * exact colour.
     */
    private boolean has(int colour, int x0, int x1, int y0) {
        for (int x = x0; x < x1; ++x) {
            for (int y = y0; y < KeyMappingCanvas.screenHeight; ++y) {
                if (this.at(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void frameCornersAreRoundedOff() {
        // The corner points of the outline, from (10,10) to (30,20), stay white while the diagonal
        // pixels next to them are set. The edges are drawn and the inside, (15,15), is left
        // unfilled.
        KeyMappingCanvas.drawFrameCorners(this.g, 10, 10, 20, 10);
        int[][] set = { { 12, 10 }, { 28, 10 }, { 12, 20 }, { 10, 12 }, { 10, 18 }, { 30, 15 }, { 11, 11 }, { 29, 19 } };
        int[][] clear = { { 10, 10 }, { 11, 10 }, { 30, 20 }, { 29, 20 }, { 15, 15 } };
        for (int i = 0; i < set.length; ++i) {
            assertEquals(set[i][0] + "," + set[i][1], 0, this.at(set[i][0], set[i][1]));
        }
        for (int i = 0; i < clear.length; ++i) {
            assertEquals(clear[i][0] + "," + clear[i][1], 0xFFFFFF, this.at(clear[i][0], clear[i][1]));
        }
    }

    @Test
    public void wrapperPassesTheCallersClipAndAnchor() {
        // The clip limits the 20-high fill to rows 0 to 9.
        this.g.clipRect(0, 0, 20, 10);
        this.g.fillRect(0, 0, 20, 20);
        assertEquals(0, this.at(5, 5));
        assertEquals(0xFFFFFF, this.at(5, 15));

        // The clip is widened again first, or the text would be cut off by the earlier clip.
        this.g.setClip(0, 0, KeyMappingCanvas.screenWidth, KeyMappingCanvas.screenHeight);
        int right = KeyMappingCanvas.screenWidth;
        this.g.setFont(KeyMappingCanvas.getBoldFont());
        // TOP | RIGHT anchors the text's right edge at the screen's right edge. The black pixels
        // must then fall within the last stringWidth("WW") columns, from row 20 down.
        this.g.drawText("WW", right, 20, Graphics.TOP | Graphics.RIGHT);
        assertTrue(this.has(0, right - KeyMappingCanvas.getBoldFont().stringWidth("WW"), right, 20));
    }
}
