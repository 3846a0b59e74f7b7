/*
 * One menu row: a code, a label, the MenuList that owns it, an optional submenu and a selected
 * flag. MenuList.addItem fills in the owner; MenuPanel sets selected on an entry whose submenu is
 * open and follows selected entries down to find the focused row.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuEntry
{
    private int code;
    private String label;
    private MenuList subMenu;
    private boolean selected;
    private MenuList parentMenu;
    
    /**
     * Both other constructors only chain to the last one.
     */
    public MenuEntry(final int code, final String label) {
        this(code, label, null);
    }
    
    private MenuEntry(final int code, final String label, final Image image) {
        this(code, label, null, null);
    }
    
    private MenuEntry(final int code, final String label, final Image image, final MenuList subMenu) {
        this.subMenu = null;
        this.selected = false;
        this.code = code;
        this.label = label;
        this.subMenu = null;
    }
    
    public final int getCode() {
        return this.code;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final MenuList getSubMenu() {
        return this.subMenu;
    }
    
    /**
     * True while this entry's submenu is open; MenuPanel clears it when an action is chosen.
     */
    public final boolean isSelected() {
        return this.selected;
    }
    
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }
    
    /**
     * MenuPanel draws each row from this label.
     */
    @Override
    public final String toString() {
        return this.label;
    }
    
    public final MenuList getParentMenu() {
        return this.parentMenu;
    }
    
    public final void setParentMenu(final MenuList parentMenu) {
        this.parentMenu = parentMenu;
    }
}
