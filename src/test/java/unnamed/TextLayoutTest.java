/*
 * Checks Component's text wrapping and line drawing, and how CountdownDialog sizes its box, all
 * measured with the canvas's bold font. That font is fetched after the MIDlet is up. lines builds
 * the expected Vector of strings, and borderSpan finds where the dialog's border colour starts and
 * ends along one row or column of a painted image.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.app.Phone;
import lib.controller.KeyMappingCanvas;

public class TextLayoutTest {
    private static Font font;

    @BeforeClass
    public static void start() {
        Phone.start();
        font = KeyMappingCanvas.getBoldFont();
    }

    private static Vector lines(String[] texts) {
        Vector lines = new Vector();
        for (int i = 0; i < texts.length; ++i) {
            lines.addElement(texts[i]);
        }
        return lines;
    }

    @Test
    public void wrapTextBreaksAtSpacesAndNewlines() {
        // The width fits "aaa bbb", so "aaa bbb ccc" breaks before "ccc". The width of "aaa b"
        // forces a break after "aaa", spaces before a newline are dropped, and a leading newline
        // gives an empty first line.
        int width = font.stringWidth("aaa bbb");
        assertEquals(lines(new String[] { "aaa bbb", "ccc" }), Component.wrapText(font, "aaa bbb ccc", width));
        assertEquals(lines(new String[] { "aaa", "bbb" }), Component.wrapText(font, "aaa bbb", font.stringWidth("aaa b")));
        assertEquals(lines(new String[] { "aaa", "bbb" }), Component.wrapText(font, "aaa  \nbbb", width));
        assertEquals(lines(new String[] { "", "aaa" }), Component.wrapText(font, "\naaa", width));
    }

    /**
     * The timeout makes the test fail instead of hang if wrapping can't make progress on a word
     * wider than the line.
     */
    @Test(timeout = 10000)
    public void wrapTextCutsAWordWiderThanTheLine() {
        assertEquals(lines(new String[] { "abcd", "efgh" }), Component.wrapText(font, "abcdefgh", font.stringWidth("abcd")));
        // a line narrower than one character still takes one
        assertEquals(lines(new String[] { "a", "b" }), Component.wrapText(font, "ab", 1));
        assertEquals(lines(new String[] { "a", "b" }), Component.wrapTextKeepBreaks(font, "ab", 1));
    }

    @Test
    public void wrapTextKeepBreaksAddsAnEmptyLineAfterABreak() {
        int width = font.stringWidth("aaa bbb");
        // Unlike wrapText, an explicit newline here adds an empty line between the two texts. A
        // break caused only by width adds none.
        assertEquals(lines(new String[] { "aaa", "", "bbb" }), Component.wrapTextKeepBreaks(font, "aaa\nbbb", width));
        assertEquals(lines(new String[] { "aaa", "bbb" }), Component.wrapTextKeepBreaks(font, "aaa bbb", font.stringWidth("aaa b")));
    }

    @Test
    public void drawLinesReturnsTheBlockHeight() {
        GraphicsWrapper g = new GraphicsWrapper();
        g.setGraphics(Image.createImage(100, 100).getGraphics());
        int height = font.getHeight();
        // With a line step of height + 3, three lines take 3 * height + 2 * 3. The gap counts only
        // between lines, so one line takes just height.
        assertEquals(3 * height + 2 * 3, Component.drawLines(font, g, lines(new String[] { "a", "b", "c" }), 0, 0, height + 3));
        assertEquals(height, Component.drawLines(font, g, lines(new String[] { "a" }), 0, 0, height + 3));
    }

    /** Rows (or columns) of the dialog's border colour along a line of the painted screen. */
    private static int[] borderSpan(Image image, int x, int y, boolean vertical) {
        // Returns the first and last index of 0xFFDD3C along column x when vertical, or along row
        // y otherwise, with -1 when none is found.
        int first = -1, last = -1;
        int length = vertical ? image.getHeight() : image.getWidth();
        int[] rgb = new int[1];
        for (int i = 0; i < length; ++i) {
            image.getRGB(rgb, 0, 1, vertical ? x : i, vertical ? i : y, 1, 1);
            if ((rgb[0] & 0xFFFFFF) == 0xFFDD3C) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return new int[] { first, last };
    }

    @Test
    public void countdownDialogWrapsItsTextAndSizesItsBox() {
        int width = KeyMappingCanvas.screenWidth;
        // the widest line: screen width less padding (3 left, 4 + 3 text left, 2 x 4 + 3 right)
        int maxWidth = width - 7 - 8 - 3;
        String word = "m";
        // Grows a word of m's while two copies of the next longer word and a space fit in
        // maxWidth. Two words then fit on one line but three do not, so the three-word text wraps
        // to 2 lines.
        while (font.stringWidth(word + "m") * 2 + font.stringWidth(" ") <= maxWidth) {
            word += "m";
        }
        String[][] texts = { { word }, { word + " " + word + " " + word }, { word + "\n" + word } };
        int[] lineCounts = { 1, 2, 2 };
        for (int i = 0; i < texts.length; ++i) {
            CountdownDialog dialog = new CountdownDialog(texts[i][0], null, "", null, null, "", null);
            Image image = Image.createImage(width, KeyMappingCanvas.screenHeight);
            GraphicsWrapper g = new GraphicsWrapper();
            g.setGraphics(image.getGraphics());
            dialog.paint(g);
            // Down the column 9 pixels from the right, the border spans the text lines plus 6 + 8
            // rows of padding.
            int[] rows = borderSpan(image, width - 9, 0, true);
            assertEquals(texts[i][0], lineCounts[i] * font.getHeight() + 6 + 8, rows[1] - rows[0]);
            // Across the box's middle row, the border starts at column 3 and spans width - 7
            // columns whatever the text.
            int[] columns = borderSpan(image, 0, (rows[0] + rows[1]) / 2, false);
            assertEquals(3, columns[0]);
            assertEquals(width - 7, columns[1] - columns[0]);
        }
    }
}
