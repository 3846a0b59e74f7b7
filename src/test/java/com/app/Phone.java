package com.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import lib.controller.GameHost;
import lib.controller.KeyMappingCanvas;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import unnamed.BaseMenu;
import unnamed.CountdownDialog;
import unnamed.GraphicsWrapper;
import unnamed.ListNode;

/**
 * Starts the suite's MIDlet in MicroEmulator's headless host, with the suite's settings, and
 * presses the device's keys through the host's display.
 */
public final class Phone {
    /** The device's raw key codes. */
    public static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public interface Condition {
        boolean met();
    }

    /** Starts the MIDlet once per test JVM and waits for the home screen. */
    public static void start() {
        if (GameHost.app == null) {
            Headless.main(new String[] { "--propertiesjad", "src/main/app.mf", "--appclassloader", "system", "lib.controller.GameHost" });
            waitUntil(new Condition() {
                public boolean met() {
                    return GameHost.app != null && screen().list != null;
                }
            });
        }
    }

    /** Loads home on the active screen and waits for the screen that shows it. */
    public static AppScreen goHome() {
        return open(new Runnable() {
            public void run() {
                screen().onEnter();
            }
        });
    }

    /** Runs what starts a load, and waits for the new screen and its thumbnails. */
    public static AppScreen open(Runnable load) {
        final AppScreen before = screen();
        load.run();
        waitUntil(new Condition() {
            public boolean met() {
                return screen() != before;
            }
        });
        waitUntil(new Condition() {
            public boolean met() {
                return screen().thumbnails == null || screen().thumbnails.isFinished();
            }
        });
        return screen();
    }

    /** Runs keys that start a load, and waits for the new screen. */
    public static AppScreen openWith(final int[] keys) {
        return open(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length; ++i) {
                    press(keys[i]);
                }
            }
        });
    }

    /** Waits until the screen shows a painted overlay (true) or none (false). */
    public static void waitForOverlay(final BaseMenu screen, final boolean shown) {
        waitUntil(new Condition() {
            public boolean met() {
                CountdownDialog overlay = screen.overlay;
                return shown ? overlay != null && overlay.isVisible() : overlay == null;
            }
        });
    }

    public static AppScreen screen() {
        return (AppScreen)GameHost.app.getController().getActiveMenu();
    }

    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    public static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /** Presses down until the list's item at index is selected (a press may only scroll). */
    public static void select(int index) {
        for (int press = 0; press < 20; ++press) {
            ListNode node = screen().list.items.getHead();
            for (int i = 0; i < index; ++i) {
                node = node.getNext();
            }
            if (screen().list.getSelected() == node) {
                return;
            }
            press(DOWN);
            pause(100);
        }
        throw new AssertionError("item " + index + " not selected");
    }

    /** Presses and releases a key, as the host does for one press. */
    public static void press(int rawKey) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(rawKey);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(rawKey);
    }

    public static Display display() {
        return Display.getDisplay(GameHost.app);
    }

    /** Paints the active screen as the canvas does and returns the colour at (x, y). */
    public static int pixel(int x, int y) {
        Image image = Image.createImage(KeyMappingCanvas.screenWidth, KeyMappingCanvas.screenHeight);
        GraphicsWrapper g = new GraphicsWrapper();
        g.setGraphics(image.getGraphics());
        GameHost.app.getController().paint(g);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
