package lib.controller;

import unnamed.BaseMenu;
import unnamed.GraphicsWrapper;

/**
 * Holds the active menu and passes it the canvas's painting and keys; a held key repeats through
 * dispatchKey.
 */
public final class MenuController implements InputHandler {
    private BaseMenu activeMenu;

    public final BaseMenu getActiveMenu() {
        return this.activeMenu;
    }

    public final void setActiveMenu(BaseMenu menu) {
        this.activeMenu = menu;
    }

    public final void paint(GraphicsWrapper g) {
        this.activeMenu.render(g, true);
    }

    public final void keyPressed(int keyCode) {
        this.activeMenu.handleKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
        this.activeMenu.dispatchKey(keyCode);
    }
}
