/*
 * Static store of the colours, paddings, sizes and images the screens draw with. The static
 * initializer sets sizes, including the derived contentOffset. loadImages then reads bundled PNGs
 * and places the bottom arrows from KeyMappingCanvas.screenWidth and screenHeight, so it must run
 * after those are known. readResourceText returns a bundled text resource. DownloadTask reads
 * abortRequested: while it is true, the next task reports status 3 without sending and clears it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.controller.KeyMappingCanvas;

public final class UiTheme {
    public static int backgroundColor = 0xFFFFFF;
    public static final Insets largePadding = new Insets(6, 4, 8, 4);
    public static final Insets smallPadding = new Insets(3, 3, 3, 3);
    private static Insets zeroPadding;
    public static Insets tinyPadding;
    public static Insets mediumPadding;
    public static Insets wideCellPadding;
    public static int gap;
    public static int headerHeight;
    public static int loadingHeight;
    public static int spacing;
    public static int contentOffset;
    public static int unusedOffset;
    public static int itemHeight;
    public static int itemBlockHeight;
    public static int halfSpacing;
    public static int borderSpan;
    public static final Border border = new Border();
    public static Image headBackground;
    public static Image decorImage;
    public static Image loadingBackground;
    public static Image defaultThumb;
    public static Image arrowLeftImage;
    public static Image arrowRightImage;
    public static Image downloadIcon;
    public static Image downloadIconGray;
    public static int arrowLeftX;
    public static int arrowRightX;
    public static int arrowY;
    public static final Insets fixedPadding = new Insets(1, 1, 1, 1);
    public static boolean abortRequested = true;

    /** The frame line around boxes; KeyMappingCanvas derives borderSpan from its width. */
    public static final class Border {
        public int width = 1;
    }

    static {
        tinyPadding = new Insets(1, 3, 1, 3);
        zeroPadding = new Insets(0, 5, 0, 5);
        mediumPadding = new Insets(3, 3, 3, 3);
        wideCellPadding = new Insets(5, 5, 5, 5);
        gap = 4;
        headerHeight = 20;
        loadingHeight = 20;
        spacing = 10;
        // 20 + 20 = 40, computed once; later changes to either height do not update it.
        contentOffset = headerHeight + loadingHeight;
        abortRequested = true;
    }

    public static void loadImages() {
        try {
            defaultThumb = Image.createImage("/default_thumb_s60.png");
            decorImage = Image.createImage("/t_decor.png");
            headBackground = tileImage(Image.createImage("/head_bg.png"), 1, KeyMappingCanvas.screenWidth, headerHeight);
            loadingBackground = tileImage(Image.createImage("/loadbg.png"), 1, KeyMappingCanvas.screenWidth, loadingHeight);
            downloadIcon = Image.createImage("/download_color.png");
            downloadIconGray = Image.createImage("/download_gray.png");
            arrowLeftImage = Image.createImage("/arrow_gray_left.png");
            arrowRightImage = Image.createImage("/arrow_gray_right.png");
            // Centres two arrows of the left image's width with a 4-pixel gap: screen width 240
            // and a 10-pixel arrow give (240 - 4 - 20) / 2 = 108, and arrowRightX, from its
            // initial 0, becomes 108 + 10 + 4 = 122.
            arrowLeftX = (KeyMappingCanvas.screenWidth - 4 - (arrowLeftImage.getWidth() << 1)) / 2;
            arrowRightX += arrowLeftX + arrowLeftImage.getWidth() + 4;
            // Centres the arrow in the bottom loadingHeight strip: screen height 320 and a
            // 10-pixel arrow give 320 - 5 - 10 = 305.
            arrowY = KeyMappingCanvas.screenHeight - (loadingHeight - arrowLeftImage.getHeight()) / 2 - arrowLeftImage.getHeight();
        } catch (Exception e) {
            // A failed load skips the remaining assignments; images set before it stay.
            e.printStackTrace();
        }
    }

    // Fills a width x height image by drawing the source at every horizontal position
    private static Image tileImage(Image source, int step, int width, int height) {
        Image tiled;
        // In MIDP a mutable image from createImage(width, height) starts all white, so rows below
        // a shorter source stay white.
        Graphics graphics = (tiled = Image.createImage(width, height)).getGraphics();

        for(int x = 0; x < width; ++x) {
            graphics.drawImage(source, x, 0, 0);
        }

        return tiled;
    }

    /**
     * Reads "/" + name in 512-byte chunks until -1 and decodes the bytes as UTF-8. A missing
     * resource gives a null stream whose read throws, so it returns null like any other error.
     */
    public static String readResourceText(String name) {
        int done = 0;

        try {
            ByteArrayOutputStream out;
            out = new ByteArrayOutputStream();
            byte[] chunk = new byte[512];
            InputStream in = "".getClass().getResourceAsStream((new StringBuffer("/")).append(name).toString());

            while(done == 0) {
                int read;
                if ((read = in.read(chunk)) == -1) {
                    done = 1;
                } else {
                    out.write(chunk, 0, read);
                }
            }

            in.close();

            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
