/*
 * Checks FixedMath's fixed-point arithmetic, where 4096 stands for 1. It also checks the scrollbar
 * BaseScrollList paints, found by reading one pixel column of the list drawn into an image. thumb
 * returns the first and last rows of the scrollbar colour. list builds a laid-out list of 99-high
 * nodes that are already marked done.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.app.Phone;
import lib.controller.KeyMappingCanvas;

public class FixedMathTest {
    @Test
    public void multiplyAndDivide() {
        assertEquals(4096, FixedMath.SCALE);
        // multiply gives a*b/4096: 6144*8192/4096 = 12288, which is 1.5 * 2 = 3. The sign follows
        // the usual rule.
        assertEquals(12288, FixedMath.multiply(6144, 8192));
        assertEquals(-12288, FixedMath.multiply(-6144, 8192));
        assertEquals(12288, FixedMath.multiply(-6144, -8192));
        assertEquals(8192, FixedMath.divide(8192, 4096));
        assertEquals(-8192, FixedMath.divide(-8192, 4096));
        assertEquals(-8192, FixedMath.divide(8192, -4096));
        assertEquals(8192, FixedMath.divide(-8192, -4096));
        // divide gives a*4096/b with the remainder dropped: 4096*4096/12288 = 1365.33 gives 1365,
        // and 1*4096/10 = 409.6 gives 409.
        assertEquals(6144, FixedMath.divide(12288, 8192));
        assertEquals(1365, FixedMath.divide(4096, 12288));
        assertEquals(409, FixedMath.divide(1, 10));
        // A zero divisor does not throw: 0/0 gives 0, and any other dividend gives
        // Integer.MAX_VALUE with the dividend's sign.
        assertEquals(0, FixedMath.divide(0, 0));
        assertEquals(Integer.MAX_VALUE, FixedMath.divide(5, 0));
        assertEquals(-Integer.MAX_VALUE, FixedMath.divide(-5, 0));
    }

    static final class Node extends AbstractListNode {
        Node(int height) {
            this.height = height;
            this.setDone(true);
        }

        public void update() {
        }

        public void paint(GraphicsWrapper g, boolean selected) {
        }
    }

    /** First and last row of the scrollbar in the list's painting. */
    private static int[] thumb(BaseScrollList list) {
        // The image is 100 rows high, matching the view height of 100 that list passes to
        // BaseScrollList.
        Image image = Image.createImage(KeyMappingCanvas.screenWidth, 100);
        GraphicsWrapper g = new GraphicsWrapper();
        g.setGraphics(image.getGraphics());
        list.paint(g);
        int first = -1, last = -1;
        int[] rgb = new int[1];
        for (int y = 0; y < 100; ++y) {
            // Samples the column three pixels in from the right edge. Rows of exactly 0xA8A8A8
            // mark the scrollbar, and -1 means none was found.
            image.getRGB(rgb, 0, 1, KeyMappingCanvas.screenWidth - 3, y, 1, 1);
            if ((rgb[0] & 0xFFFFFF) == 0xA8A8A8) {
                if (first < 0) {
                    first = y;
                }
                last = y;
            }
        }
        return new int[] { first, last };
    }

    private static BaseScrollList list(int nodes) {
        BaseScrollList list = new BaseScrollList(0, 100, null);
        for (int i = 0; i < nodes; ++i) {
            list.addItem(new Node(99));
        }
        list.layoutItems();
        return list;
    }

    @Test
    public void scrollbarFollowsTheOffset() {
        Phone.start();
        // view 100 over content 400: the thumb is a quarter, 25 rows, drawn from top + 1
        BaseScrollList list = list(4);
        // up at the top shows the scrollbar without scrolling
        list.handleKey(-1);
        assertArrayEquals(new int[] { 1, 23 }, thumb(list));
        for (int i = 0; i < 40; ++i) {
            // Each down press is followed by tick(10) before the next press. Forty rounds are
            // enough to reach the end of four nodes.
            list.handleKey(-2);
            list.tick(10);
        }
        // at the end the thumb sits at 0.75 of the view
        assertArrayEquals(new int[] { 76, 98 }, thumb(list));

        // it never gets smaller than a tenth of the view
        list = list(40);
        list.handleKey(-1);
        // With forty nodes the view is a small share of the content, yet the thumb still spans
        // rows 1 to 7.
        assertArrayEquals(new int[] { 1, 7 }, thumb(list));
    }
}
