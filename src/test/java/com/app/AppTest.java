/*
 * Runs the app end to end in MicroEmulator against a content server on port 9695 that serves files
 * from stubs/content. The server and the phone start once for the class, and each test begins back
 * on the home screen. Tests press keys through Phone, then wait on screen fields or on painted
 * pixels. Some tests close the server or put a bare socket on its port, and each of these starts
 * the server again so that later tests can still load.
 */
package com.app;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import lib.controller.GameHost;
import lib.controller.KeyMappingCanvas;
import org.microemu.MIDletBridge;
import stubs.ContentServer;
import unnamed.CountdownDialog;
import unnamed.DownloadPopup;
import unnamed.ListNode;
import unnamed.NetworkClient;
import unnamed.SocketClient;

/** The app in MicroEmulator's headless host, its screens loaded from the server's stand-in. */
public class AppTest {
    private static ContentServer server;

    @BeforeClass
    public static void start() throws Exception {
        startServer();
        Phone.start();
    }

    /** Starts the server's stand-in on the app's port. */
    private static void startServer() throws IOException {
        // Each call makes a new server on the same port, so it must follow a close of the previous
        // one.
        server = new ContentServer(9695, new File("stubs/content"));
    }

    /** Stops the stand-in and listens on its port in its place. */
    private static ServerSocket listenInstead() throws Exception {
        server.close();
        // The bare socket accepts connections on loopback but never replies, so a load waits there
        // until the test acts.
        return new ServerSocket(9695, 50, InetAddress.getLoopbackAddress());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Before
    public void home() {
        Phone.goHome();
    }

    private static int count(AppScreen screen) {
        int count = 0;
        // Walks the list's nodes from head to tail.
        for (ListNode node = screen.list.items.getHead(); node != null; node = node.getNext()) {
            ++count;
        }
        return count;
    }

    private static String firstUrl(AppScreen screen) {
        // The url that ActionFactory read from the first item's action.
        return ((ListItem)screen.list.items.getHead()).action.url;
    }

    private static void waitForVisibleOverlay(final AppScreen screen) {
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                CountdownDialog overlay = screen.overlay;
                // A DownloadPopup counts only once it holds a response, so the wait skips the
                // loading stage and ends on the reply or error it shows.
                return overlay != null && overlay.isVisible() && !(overlay instanceof DownloadPopup && ((DownloadPopup)overlay).getResponse() == null);
            }
        });
    }

    /** True when some pixel of the column x, between y0 and y1, has the colour. */
    private static boolean columnHas(int x, int y0, int y1, int colour) {
        // Scans from y0 up to, but not including, y1.
        for (int y = y0; y < y1; ++y) {
            if (Phone.pixel(x, y) == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void itemOpensItsScreenOverTheSocket() {
        // Down then fire opens the second home item.
        AppScreen photos = Phone.openWith(new int[] { Phone.DOWN, Phone.FIRE });
        assertEquals(3, count(photos));
        assertEquals("news.json", firstUrl(photos));
        // The photos reply's options menu gives two actions.
        assertEquals(2, photos.actions.length);
    }

    @Test
    public void optionsMenuMovesWrapsRunsAndCloses() {
        // Menu: news, photos, notice, promo. Up wraps to promo, down from promo wraps to news.
        AppScreen photos = Phone.openWith(new int[] { Phone.SOFT1, Phone.UP, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE });
        assertEquals(3, count(photos));

        // The left soft key opens the menu again, and the right one closes it.
        Phone.press(Phone.SOFT1);
        Phone.press(Phone.SOFT2);
        // closed: the right soft key is the exit command again
        Phone.press(Phone.SOFT2);
        // The exit command puts up an overlay, and a second right soft key takes it down, leaving
        // the same screen active.
        Phone.waitForOverlay(photos, true);
        Phone.press(Phone.SOFT2);
        Phone.waitForOverlay(photos, false);
        assertSame(photos, Phone.screen());
    }

    @Test
    public void oneEntryMenuRunsOnTheLeftSoftKeyAndOnFire() {
        AppScreen news = Phone.openWith(new int[] { Phone.FIRE });
        assertEquals(10, count(news));
        // The news reply's single menu entry has an empty url, which loads home as onEnter does.
        assertEquals("", news.confirmAction.url);
        AppScreen home = Phone.openWith(new int[] { Phone.SOFT1 });
        assertEquals(6, count(home));
        // Fire opens news again, and fire there runs its one entry, which shows home.
        Phone.openWith(new int[] { Phone.FIRE });
        assertEquals(6, count(Phone.openWith(new int[] { Phone.FIRE })));
    }

    @Test
    public void rightSoftKeyCancelsALoad() throws Exception {
        final AppScreen home = Phone.screen();
        ServerSocket silent = listenInstead();
        try {
            // The load reaches the bare socket and waits there, so the popup stays up until the
            // cancel.
            Phone.press(Phone.FIRE);
            Phone.waitForOverlay(home, true);
            Phone.press(Phone.SOFT2);
            Phone.waitForOverlay(home, false);
            assertSame(home, Phone.screen());
        } finally {
            // the cancelled task reads on until the connection ends
            silent.setSoTimeout(1000);
            // Accepts the pending connection and closes it, waiting at most one second.
            silent.accept().close();
            silent.close();
            startServer();
        }
    }

    @Test
    public void serverStatuses() {
        // 600: the message with "Đóng", which goes home
        AppScreen home = Phone.screen();
        // select(2) picks the third home item, whose reply carries status 600.
        Phone.select(2);
        Phone.press(Phone.FIRE);
        final AppScreen first = home;
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                // Waits for the message dialog rather than the loading popup.
                return first.overlay != null && !(first.overlay instanceof DownloadPopup) && first.overlay.isVisible();
            }
        });
        home = Phone.openWith(new int[] { Phone.SOFT2 });
        assertEquals(6, count(home));

        // 601: runs its action, which opens the photos
        Phone.select(3);
        assertEquals(3, count(Phone.openWith(new int[] { Phone.FIRE })));

        // negative: the error stays over the screen until the key; an unknown path is one too
        int[] codes = { -2, -404 };
        for (int i = 0; i < codes.length; ++i) {
            home = Phone.goHome();
            // The fifth and sixth items give the negative statuses in codes, in order.
            Phone.select(4 + i);
            Phone.press(Phone.FIRE);
            waitForVisibleOverlay(home);
            assertEquals(codes[i], ((DownloadPopup)home.overlay).getResponse().statusNumber);
            // After the pause, home is still the screen, so an error reply opens no new screen.
            Phone.pause(200);
            assertSame(home, Phone.screen());
            Phone.press(Phone.SOFT2);
            Phone.waitForOverlay(home, false);
        }
    }

    @Test
    public void thumbnailsReplaceTheDefault() {
        // the first item's thumbnail is stubs/content/thumbs/1.png, blue; the default is grey
        assertEquals(0x4A90D9, Phone.pixel(5, 25));
    }

    @Test
    public void keysMoveTheSelectionAndScrollTheList() {
        final AppScreen home = Phone.screen();
        final ListNode last = home.list.items.getTail();
        // The x lies inside the scrollbar's 4-pixel strip at the right edge, and the rows searched
        // stop short of the bottom bar.
        final int right = KeyMappingCanvas.screenWidth - 2, bottom = KeyMappingCanvas.screenHeight - 10;
        Phone.select(5);
        // 0xA8A8A8 is the colour BaseScrollList fills the thumb with; the thumb shows only while
        // idleTimer is positive.
        assertTrue("scrollbar after a move", columnHas(right, 20, bottom, 0xA8A8A8));
        // the last item starts below the view: its highlight shows once the list has scrolled
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return columnHas(1, 20, bottom, 0xFFE8A2);
            }
        });
        // The bar goes once 500 ms pass without a move.
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return !columnHas(right, 20, bottom, 0xA8A8A8);
            }
        });

        Phone.press(Phone.UP);
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return home.list.getSelected() == last.getPrev();
            }
        });
        // a held key repeats
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyRepeated(Phone.UP);
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return home.list.getSelected() == last.getPrev().getPrev();
            }
        });
    }

    @Test
    public void hidingTheCanvasPausesTheFrameLoop() {
        final AppScreen home = Phone.screen();
        final int right = KeyMappingCanvas.screenWidth - 2, bottom = KeyMappingCanvas.screenHeight - 10;
        Phone.press(Phone.DOWN);
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return home.list.getSelected() != home.list.items.getHead();
            }
        });
        // 900 ms is well past the 500 ms timer, so the bar still showing means no frames ran while
        // the form was current.
        Phone.display().setCurrent(new Form("other"));
        Phone.pause(900);
        // the scrollbar hides 500 ms after a move, counted by the frame loop
        assertTrue(columnHas(right, 20, bottom, 0xA8A8A8));
        // Once the canvas is back, frames resume and the bar hides.
        Phone.display().setCurrent(GameHost.app.getCanvas());
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return !columnHas(right, 20, bottom, 0xA8A8A8);
            }
        });
    }

    @Test
    public void socketClientGetsAFileAndReconnectsAfterABrokenConnection() throws Exception {
        byte[] expected = Files.readAllBytes(new File("stubs/content/notice.json").toPath());
        String url = AppConfig.baseUrl + "notice.json";
        // The client returns the raw file bytes for a url under the base url.
        assertArrayEquals(expected, SocketClient.getInstance().request(url));
        server.close();
        // Restarting the server breaks the client's open connection. The next request then fails
        // with IOException, and the one after it reconnects.
        startServer();
        try {
            SocketClient.getInstance().request(url);
            fail("the connection was broken");
        } catch (IOException e) {
        }
        assertArrayEquals(expected, SocketClient.getInstance().request(url));
    }

    @Test
    public void loadSendsTheCallersMethodAndParameters() throws Exception {
        AppScreen home = Phone.screen();
        ServerSocket raw = listenInstead();
        try {
            Hashtable parameters = new Hashtable();
            parameters.put("page", "2");
            // The load goes to the bare socket, where the test reads the request by hand.
            home.showLoading("news.json", "POST", parameters, true, null);
            raw.setSoTimeout(10000);
            Socket client = raw.accept();
            DataInputStream in = new DataInputStream(client.getInputStream());
            // A two-byte field and then the body length as an int come before the body.
            in.readUnsignedShort();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            client.close();
            // The body carries the method and the parameters as key=value lines.
            assertTrue(new String(body, "UTF-8").contains("method:POST\nreq:page=2\n"));
        } finally {
            raw.close();
            startServer();
        }
    }

    @Test
    public void failedLoadShowsTheNetworkErrorOverTheScreen() throws Exception {
        AppScreen home = Phone.screen();
        // With no server, the load fails and the popup shows the network error.
        server.close();
        try {
            Phone.press(Phone.FIRE);
            // the error dialog's box, above the soft key bar
            Phone.waitUntil(new Phone.Condition() {
                public boolean met() {
                    return columnHas(KeyMappingCanvas.screenWidth / 2, 20, KeyMappingCanvas.screenHeight - 30, 0x96B62A);
                }
            });
            assertSame(home, Phone.screen());
            // A failed load leaves the popup without a response.
            assertNull(((DownloadPopup)home.overlay).getResponse());
            Phone.press(Phone.SOFT2);
            Phone.waitForOverlay(home, false);
        } finally {
            startServer();
        }
    }

    @Test
    public void secondTryAfterABrokenConnection() throws Exception {
        // The client in use before the server restarts.
        NetworkClient before = NetworkClient.peekInstance();
        server.close();
        startServer();
        // The load still succeeds after the break.
        assertEquals(3, count(Phone.openWith(new int[] { Phone.DOWN, Phone.FIRE })));
        assertNotNull(before);
        // The load after the break went through a new NetworkClient.
        assertNotSame(before, NetworkClient.peekInstance());
    }
}
