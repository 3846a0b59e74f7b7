/*
 * Soft-key bar that can open a cascading popup menu. When closed it draws leftLabel and
 * rightLabel; key -32 opens the menu if it has entries, otherwise -32 and -64 fire leftCommand and
 * rightCommand. When open, paint draws each open level beside its parent, and keys move the
 * selection, open submenus or choose an entry. Navigation acts on the focused entry, found by
 * starting at the top menu's selection and following selected entries that have submenus. Chosen
 * entries and commands go to every registered Event listener, except code -99, which opens an exit
 * confirmation dialog instead.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import lib.controller.GameHost;
import lib.controller.KeyMappingCanvas;

public final class MenuPanel
{
    /**
     * Text for the left soft key, set by setMenu and setLeftCommand: Menu when the menu has
     * entries, else the command's label, else empty.
     */
    public String leftLabel;
    private String rightLabel;
    private MenuCommand leftCommand;
    private MenuCommand rightCommand;
    /**
     * Event objects told of each chosen entry or command.
     */
    private Vector listeners;
    /**
     * True while the popup menu is open; while false, paint shows only the two labels.
     */
    private boolean menuOpen;
    private boolean submenuOpen;
    private MenuList menu;
    private String selectLabel;
    private String closeLabel;
    
    public MenuPanel() {
        this.leftLabel = "";
        this.rightLabel = "";
        this.menuOpen = false;
        this.listeners = new Vector();
        this.selectLabel = Strings.get("COMMON_SELECT");
        this.closeLabel = Strings.get("COMMON_CLOSE");
    }
    
    /**
     * While the menu is open with submenuOpen set, draws the select and close labels and then one
     * box per open level, starting at the top menu.
     */
    public final void paint(final GraphicsWrapper graphicsWrapper) {
        if (this.menuOpen) {
            if (this.submenuOpen) {
                KeyMappingCanvas.drawSoftKeyLabels(graphicsWrapper, this.selectLabel, this.closeLabel);
                int x = 1;
                int bottom = KeyMappingCanvas.screenHeight - UiTheme.loadingHeight - 1;
                MenuList subMenu = this.menu;
                // Each row is the bold font height plus 4 pixels.
                final int rowHeight = KeyMappingCanvas.getBoldFont().getHeight() + 4;
                for (; subMenu != null; subMenu = subMenu.getSelectedItem().getSubMenu()) {
                    graphicsWrapper.setColor(9877034);
                    // The box spans the rows above bottom: with 3 rows of 20 and bottom 300 it
                    // runs from 239 to 300, rows starting at 239, 259 and 279.
                    graphicsWrapper.fillRect(x, bottom - subMenu.getItems().size() * rowHeight - 1, subMenu.getWidth() + 4, subMenu.getItems().size() * rowHeight + 1);
                    graphicsWrapper.setColor(7116587);
                    // Highlights the selected row; index 1 in that example starts at 300 - 2 * 20
                    // - 1 = 259.
                    graphicsWrapper.fillRect(x + 1, bottom - (subMenu.getItems().size() - subMenu.getSelectedIndex()) * rowHeight - 1, subMenu.getWidth() - 1 + 3, rowHeight + 1 - 1);
                    for (int i = 0; i < subMenu.getItems().size(); ++i) {
                        final int textY = bottom - (subMenu.getItems().size() - i) * rowHeight - 1 + rowHeight / 2;
                        graphicsWrapper.setColor(16777215);
                        graphicsWrapper.setFont(KeyMappingCanvas.getBoldFont());
                        graphicsWrapper.drawText(subMenu.getItems().elementAt(i).toString(), x + 4 + 1, textY - KeyMappingCanvas.getBoldFont().getHeight() / 2, 0);
                        if (((MenuEntry)subMenu.getItems().elementAt(i)).getSubMenu() != null) {
                            // Entries with submenus get an arrow at the right edge.
                            graphicsWrapper.drawImage(UiTheme.arrowRightImage, x + subMenu.getWidth(), textY, Graphics.VCENTER | Graphics.RIGHT);
                        }
                        final int lineY = bottom - (subMenu.getItems().size() - i) * rowHeight - 1;
                        graphicsWrapper.setColor(7116587);
                        graphicsWrapper.drawLine(x, lineY, x + subMenu.getWidth() + 3, lineY);
                    }
                    // Stops at the deepest level whose selected entry has no open submenu.
                    if (subMenu.getSelectedItem().getSubMenu() == null || !subMenu.getSelectedItem().isSelected()) {
                        break;
                    }
                    // The next level starts at the parent's right edge, pulled left to fit on
                    // screen but never past x 5.
                    x = Math.max(5, Math.min(x + subMenu.getWidth(), KeyMappingCanvas.screenWidth - subMenu.getSelectedItem().getSubMenu().getWidth()));
                    // Moves bottom so the submenu's first row lines up with the parent's selected
                    // row, capped at the base line: 3 rows, selected index 1 and a 2-row submenu
                    // give 300 - 0 * 20, so its box starts at 259.
                    bottom = Math.min(bottom - (subMenu.getItems().size() - subMenu.getSelectedIndex() - subMenu.getSelectedItem().getSubMenu().getItems().size()) * rowHeight, KeyMappingCanvas.screenHeight - UiTheme.loadingHeight - 1);
                }
            }
        }
        else {
            KeyMappingCanvas.drawSoftKeyLabels(graphicsWrapper, this.leftLabel, this.rightLabel);
        }
    }
    
    /**
     * Returns true when the key was consumed.
     */
    public final boolean handleKey(final int keyCode) {
        if (this.menuOpen) {
            switch (keyCode) {
                // With submenuOpen set, -64 closes the menu without choosing.
                case -64: {
                    if (!this.submenuOpen) {
                        this.selectCurrent();
                        return true;
                    }
                    this.menuOpen = false;
                    return true;
                }
                case -32: {
                    if (this.submenuOpen) {
                        this.selectCurrent();
                        return true;
                    }
                    this.menuOpen = false;
                    return true;
                }
                // Up and down move within the focused entry's own list and wrap around: up from
                // the first row goes to the last, down from the last to the first.
                case -1: {
                    final MenuList menuList;
                    if ((menuList = this.getCurrentItem().getParentMenu()).getSelectedIndex() > 0) {
                        menuList.setSelectedIndex(menuList.getSelectedIndex() - 1);
                        return true;
                    }
                    menuList.setSelectedIndex(menuList.getItems().size() - 1);
                    return true;
                }
                case -2: {
                    final MenuList menuList;
                    if ((menuList = this.getCurrentItem().getParentMenu()).getSelectedIndex() < menuList.getItems().size() - 1) {
                        menuList.setSelectedIndex(menuList.getSelectedIndex() + 1);
                        return true;
                    }
                    menuList.setSelectedIndex(0);
                    return true;
                }
                // Consumed without changing the menu.
                case -4: {
                    this.getCurrentItem().getParentMenu();
                    return true;
                }
                // Opens the focused entry's submenu at its first row; on a plain entry the key is
                // only consumed.
                case -8: {
                    final MenuEntry currentItem;
                    if ((currentItem = this.getCurrentItem()).getSubMenu() != null) {
                        currentItem.getSubMenu().setSelectedIndex(0);
                        currentItem.setSelected(true);
                        return true;
                    }
                    return true;
                }
                case -16: {
                    this.selectCurrent();
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
        else {
            // While closed, -32 opens the menu at its first row when it has entries, otherwise it
            // fires leftCommand; -64 fires rightCommand. Both keys are consumed even with no
            // command set.
            if (keyCode == -32) {
                if (this.menu != null && this.menu.getItems().size() > 0) {
                    this.submenuOpen = true;
                    this.menu.setSelectedIndex(0);
                    this.menuOpen = true;
                    return true;
                }
                if (this.leftCommand != null) {
                    this.dispatchAction(this.leftCommand);
                    return true;
                }
                return true;
            }
            else {
                if (keyCode == -64) {
                    if (this.rightCommand != null) {
                        this.dispatchAction(this.rightCommand);
                        return true;
                    }
                    return true;
                }
                return false;
            }
        }
    }
    
    /**
     * An entry with a submenu is opened rather than chosen. Otherwise every open level is closed
     * by clearing selected down the chain, the entry is dispatched and the menu closes.
     */
    private void selectCurrent() {
        final MenuEntry currentItem;
        if ((currentItem = this.getCurrentItem()).getSubMenu() != null) {
            currentItem.getSubMenu().setSelectedIndex(0);
            currentItem.setSelected(true);
            return;
        }
        if (this.submenuOpen) {
            MenuEntry selectedItem = this.menu.getSelectedItem();
            while (selectedItem.getSubMenu() != null && selectedItem.isSelected()) {
                selectedItem.setSelected(false);
                selectedItem = selectedItem.getSubMenu().getSelectedItem();
            }
        }
        else {
            MenuEntry selectedItem = ((MenuList)null).getSelectedItem();
            while (selectedItem.getSubMenu() != null && selectedItem.isSelected()) {
                selectedItem.setSelected(false);
                selectedItem = selectedItem.getSubMenu().getSelectedItem();
            }
        }
        this.dispatchAction(currentItem);
        this.menuOpen = false;
    }
    
    /**
     * Wraps the choice in one ObjectHolder that every listener receives.
     */
    private void dispatchAction(final Object o) {
        final ObjectHolder objectHolder = new ObjectHolder(o);
        if (objectHolder.getValue() instanceof MenuEntry) {
            // Code -99 from either an entry or a command shows the exit confirmation on the active
            // menu and stops; listeners are not told.
            if (((MenuEntry)objectHolder.getValue()).getCode() == -99) {
                final BaseMenu baseMenu = GameHost.app.getController().getActiveMenu();
                baseMenu.overlay = KeyMappingCanvas.createDialog(Strings.get("EXIT_CONFIRM"), baseMenu, "Có", "exit", "Không", "close", 1);
                return;
            }
        }
        else if (objectHolder.getValue() instanceof MenuCommand && ((MenuCommand)objectHolder.getValue()).getCode() == -99) {
            final BaseMenu baseMenu = GameHost.app.getController().getActiveMenu();
            baseMenu.overlay = KeyMappingCanvas.createDialog(Strings.get("EXIT_CONFIRM"), baseMenu, "Có", "exit", "Không", "close", 1);
            return;
        }
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Event)this.listeners.elementAt(i)).onEvent(objectHolder);
        }
    }
    
    /**
     * Starts at the top menu's selection and descends while the entry's submenu is open, so the
     * result is the row that has focus.
     */
    private MenuEntry getCurrentItem() {
        MenuEntry menuEntry = null;
        if (this.submenuOpen) {
            menuEntry = this.menu.getSelectedItem();
        }
        else {
            menuEntry = ((MenuList)null).getSelectedItem();
        }
        while (menuEntry.getSubMenu() != null && menuEntry.isSelected()) {
            menuEntry = menuEntry.getSubMenu().getSelectedItem();
        }
        return menuEntry;
    }
    
    public final void addListener(final Event event) {
        this.listeners.addElement(event);
    }
    
    /**
     * A menu with entries takes the left key over from leftCommand and shows Menu.
     */
    public final void setMenu(final MenuList menu) {
        this.menu = menu;
        if (this.menu != null && this.menu.getItems().size() > 0) {
            this.leftLabel = "Menu";
            return;
        }
        if (this.leftCommand != null) {
            this.leftLabel = this.leftCommand.getLabel();
            return;
        }
        this.leftLabel = "";
    }
    
    /**
     * Recomputes leftLabel by the same rule as setMenu.
     */
    public final void setLeftCommand(final MenuCommand leftCommand) {
        this.leftCommand = leftCommand;
        if (this.leftCommand == null) {
            this.leftLabel = "";
        }
        if (this.leftCommand != null && (this.menu == null || (this.menu != null && this.menu.getItems().size() == 0))) {
            this.leftLabel = leftCommand.getLabel();
            return;
        }
        if (this.menu != null && this.menu.getItems().size() > 0) {
            this.leftLabel = "Menu";
        }
    }
    
    /**
     * A null command leaves the previous right label in place.
     */
    public final void setRightCommand(final MenuCommand rightCommand) {
        this.rightCommand = rightCommand;
        if (this.rightCommand != null) {
            this.rightLabel = rightCommand.getLabel();
        }
    }
}
