/*
 * Ordered list of MenuEntry rows with a current selection and a pixel width that grows to fit the
 * widest label. addItem claims each entry as its own and widens the list, leaving room for an
 * arrow when the entry has a submenu; MenuPanel reads items, selection and width to draw and
 * navigate.
 */
package unnamed;

import java.util.Vector;
import lib.controller.KeyMappingCanvas;

public final class MenuList
{
    private int selectedIndex;
    private MenuEntry selectedItem;
    private Vector items;
    private int width;
    private MenuEntry headItem;
    
    public MenuList() {
        this(null);
    }
    
    private MenuList(final Vector items) {
        this.selectedIndex = 0;
        this.selectedItem = null;
        // Width starts at 100 pixels and is only ever raised.
        this.width = 100;
        this.headItem = null;
        this.items = new Vector();
        for (int i = 0; i < this.items.size(); ++i) {
            final MenuEntry menuEntry;
            final int itemWidth = KeyMappingCanvas.getBoldFont().stringWidth((menuEntry = (MenuEntry)this.items.elementAt(i)).getLabel()) + 2 * 3;
            final int arrowWidth = KeyMappingCanvas.getBoldFont().stringWidth("  >");
            if (menuEntry.getSubMenu() != null) {
                if (this.width < itemWidth + arrowWidth) {
                    this.width = itemWidth + arrowWidth;
                }
            }
            else if (this.width < itemWidth) {
                this.width = itemWidth;
            }
        }
    }
    
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    /**
     * Clamps into 0..size-1 and keeps selectedItem in step with the index; 7 on a five-item list
     * selects index 4. On an empty list the clamp yields -1 and elementAt throws.
     */
    public final void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        else if (selectedIndex >= this.items.size()) {
            selectedIndex = this.items.size() - 1;
        }
        this.selectedItem = (MenuEntry)this.items.elementAt(this.selectedIndex = selectedIndex);
    }
    
    public final MenuEntry getSelectedItem() {
        return this.selectedItem;
    }
    
    /**
     * Returns the backing Vector itself, not a copy.
     */
    public final Vector getItems() {
        return this.items;
    }
    
    public final void addItem(final MenuEntry menuEntry) {
        menuEntry.setParentMenu(this);
        // Bold label width plus 3 pixels of padding on each side: a 50-pixel label needs 56, or 56
        // plus the width of "  >" when the entry has a submenu.
        final int itemWidth = KeyMappingCanvas.getBoldFont().stringWidth(menuEntry.getLabel()) + 2 * 3;
        final int arrowWidth = KeyMappingCanvas.getBoldFont().stringWidth("  >");
        if (menuEntry.getSubMenu() != null) {
            if (this.width < itemWidth + arrowWidth) {
                this.width = itemWidth + arrowWidth;
            }
        }
        else if (this.width < itemWidth) {
            this.width = itemWidth;
        }
        this.items.addElement(menuEntry);
    }
    
    public final int getWidth() {
        return this.width;
    }
}
