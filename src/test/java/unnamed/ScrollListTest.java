/*
 * Uses nodes 40 high, which list lays out at offsets 0, 41 and 82. The tests check how down moves
 * and scrolls the selection, and that it wraps only while a press is held. They also check which
 * item is selected after the list is cleared.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** BaseScrollList's selection and scrolling, on nodes 40 high in a view 100 high. */
public class ScrollListTest {
    static final class Node extends AbstractListNode {
        Node() {
            this.height = 40;
        }

        public void update() {
        }

        public void paint(GraphicsWrapper g, boolean selected) {
        }
    }

    private static BaseScrollList list(int count) {
        BaseScrollList list = new BaseScrollList(0, 100, null);
        for (int i = 0; i < count; ++i) {
            list.addItem(new Node());
        }
        list.layoutItems();
        return list;
    }

    @Test
    public void aPressScrollsAtMostTheStep() {
        // slots 0, 41, 82: the third node ends 22 below the view
        BaseScrollList list = list(3);
        // After two downs the third node is selected, but the scroll speed stays at the step of 5
        // even though the node ends 22 rows below the view.
        list.setScrollStep(5);
        list.handleKey(-2);
        list.handleKey(-2);
        assertSame(list.items.getTail(), list.getSelected());
        assertEquals(5, list.scrollVelocity);
    }

    @Test
    public void downWrapsToTheFirstOnlyWhilePressing() {
        BaseScrollList list = list(2);
        list.handleKey(-2);
        list.handleKey(-2);
        assertSame(list.items.getTail(), list.getSelected());
        // Without pressing set, down on the last node keeps it selected. With pressing set, down
        // wraps to the head.
        list.setPressing(true);
        list.handleKey(-2);
        assertSame(list.items.getHead(), list.getSelected());
    }

    @Test
    public void clearedListSelectsTheFirstNewItem() {
        BaseScrollList list = list(2);
        // After clearItems the first item added becomes the selection.
        list.clearItems();
        Node fresh = new Node();
        list.addItem(fresh);
        assertSame(fresh, list.getSelected());
    }
}
