/*
 * Checks how a BaseMenu moves between its pages on up and down, and what it does on left and
 * right. Before each test a fresh Menu gets three empty Pages wrapped in ViewDelegates, and
 * resetPages then shows the first. shown() finds the one active page. Left and right either move
 * navLevel, which Menu watches through its focus-loss count, or open the page's action when one is
 * set.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.app.ActionHandler;
import com.app.Phone;

/** A screen's pages and its left and right navigation. */
public class BaseMenuTest {
    /** A page that takes the keys it is told to. */
    static final class Page extends Component {
        /**
         * Both key handlers return this, so a test decides whether the page keeps a key or leaves
         * the menu free to act on it.
         */
        boolean consume;

        public void paint(GraphicsWrapper graphics) {
        }

        public boolean handleKey(int keyCode) {
            return this.consume;
        }

        public boolean handleHeldKey(int keyCode) {
            return this.consume;
        }
    }

    static final class Menu extends BaseMenu {
        /**
         * Counts only the calls that report a loss of focus.
         */
        int focusLost;

        public void onFocusChanged(boolean focused) {
            if (!focused) {
                ++this.focusLost;
            }
        }
    }

    private Menu menu;
    private Page[] pages;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void threePages() {
        this.menu = new Menu();
        this.pages = new Page[] { new Page(), new Page(), new Page() };
        ViewDelegate[] views = new ViewDelegate[3];
        for (int i = 0; i < 3; ++i) {
            views[i] = new ViewDelegate(this.pages[i]);
        }
        this.menu.setPages(views);
        this.menu.resetPages(2);
    }

    /**
     * Returns the index of the active page, or -1 if none is active, and fails if more than one
     * page is active.
     */
    private int shown() {
        int shown = -1;
        for (int i = 0; i < this.pages.length; ++i) {
            if (this.pages[i].isActive()) {
                assertEquals("one page shows", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    @Test
    public void upAndDownSwitchPagesAtAPagesEnd() {
        assertEquals(0, this.shown());
        // On the first page up is not handled. Down moves to the next page through handleKey and
        // through dispatchKey, and on the last page down returns false and the page stays.
        assertFalse(this.menu.handleKey(-1));
        assertTrue(this.menu.handleKey(-2));
        assertEquals(1, this.shown());
        assertTrue(this.menu.dispatchKey(-2));
        assertEquals(2, this.shown());
        assertFalse(this.menu.handleKey(-2));
        assertEquals(2, this.shown());

        // While the page consumes keys, up is reported as handled but the menu stays on page 2.
        // Once the page lets the key through, up moves back a page.
        this.pages[2].consume = true;
        assertTrue(this.menu.handleKey(-1));
        assertTrue(this.menu.dispatchKey(-1));
        assertEquals(2, this.shown());
        this.pages[2].consume = false;
        assertTrue(this.menu.handleKey(-1));
        assertEquals(1, this.shown());

        this.menu.resetPages(1);
        assertEquals(0, this.shown());
    }

    @Test
    public void leftAndRightMoveTheLevelOrRunTheirActions() {
        // With left and right disabled, both keys return false and navLevel stays at 0.
        assertFalse(this.menu.handleKey(-4));
        assertFalse(this.menu.handleKey(-8));
        assertEquals(0, this.menu.navLevel);

        this.menu.leftEnabled = true;
        this.menu.rightEnabled = true;
        // Once both are enabled, two lefts and one right leave navLevel at -1, and each of the
        // three moves makes the menu lose focus once.
        assertTrue(this.menu.handleKey(-4));
        assertTrue(this.menu.handleKey(-4));
        assertTrue(this.menu.handleKey(-8));
        assertEquals(-1, this.menu.navLevel);
        assertEquals(3, this.menu.focusLost);

        // With actions set, left and right open a DownloadPopup for their action's url instead of
        // moving. navLevel and focusLost keep their earlier values.
        this.menu.leftAction = new ActionHandler("open", "left.json", this.menu);
        this.menu.rightAction = new ActionHandler("open", "right.json", this.menu);
        assertTrue(this.menu.handleKey(-4));
        assertEquals("left.json", ((DownloadPopup)this.menu.overlay).getUrl());
        // The overlay is cleared between the two presses, so the next check reads the popup that
        // the right key opened.
        this.menu.overlay = null;
        assertTrue(this.menu.handleKey(-8));
        assertEquals("right.json", ((DownloadPopup)this.menu.overlay).getUrl());
        assertEquals(-1, this.menu.navLevel);
        assertEquals(3, this.menu.focusLost);
    }
}
