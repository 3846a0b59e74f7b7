/*
 * Checks the bundled home screen against the running MIDlet, then walks the exit confirmation
 * through its cancel and confirm paths. The MIDlet is started once for the class in start, and
 * both tests read the same live screen through Phone. homeShowsTheBundledData checks the list, the
 * actions and three painted colours. rightSoftKeyAsksBeforeExit drives the overlay with the soft
 * keys.
 */
package com.app;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import lib.controller.GameHost;
import lib.controller.KeyMappingCanvas;
import org.microemu.MIDletBridge;
import unnamed.ListNode;

/** Without a server: the bundled home, then exit (the MIDlet ends, so it runs last). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndExitTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void homeShowsTheBundledData() {
        AppScreen home = Phone.screen();
        int count = 0;
        // Counts the list by following getNext from the head until it returns null, so six linked
        // items must be loaded.
        for (ListNode node = home.list.items.getHead(); node != null; node = node.getNext()) {
            ++count;
        }
        assertEquals(6, count);
        // The first item starts out selected, and the next line checks that its action points at
        // the bundled news.json.
        assertSame(home.list.items.getHead(), home.list.getSelected());
        assertEquals("news.json", ((ListItem)home.list.getSelected()).action.url);
        assertEquals(4, home.actions.length);
        // header image, the highlighted first item, the soft key bar
        assertEquals(0xD8E8B0, Phone.pixel(0, 0));
        assertEquals(0xFFEFBD, Phone.pixel(1, 21));
        assertEquals(0x96B62A, Phone.pixel(0, KeyMappingCanvas.screenHeight - 1));
    }

    @Test
    public void rightSoftKeyAsksBeforeExit() {
        final AppScreen home = Phone.screen();
        // A first SOFT2 must raise the overlay and a second must remove it again, so the right
        // soft key both asks and cancels.
        Phone.press(Phone.SOFT2);
        Phone.waitForOverlay(home, true);
        Phone.press(Phone.SOFT2);
        Phone.waitForOverlay(home, false);

        Phone.press(Phone.SOFT2);
        Phone.waitForOverlay(home, true);
        // With the overlay raised a second time, SOFT1 confirms. The wait ends once MIDletBridge
        // no longer reports GameHost.app as the current MIDlet.
        Phone.press(Phone.SOFT1);
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return MIDletBridge.getCurrentMIDlet() != GameHost.app;
            }
        });
    }
}
