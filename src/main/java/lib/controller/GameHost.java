/*
 * Starts the app once and drives it with a frame loop. The first startApp sets the static app, the
 * server settings and the session, creates the controller and the canvas, and opens the home
 * screen; later calls only restart the loop. The loop field names the one thread allowed to run
 * frames. pauseGame clears it, and the running thread leaves at its next check, while resumeGame
 * starts a new thread only when none is set.
 */
package lib.controller;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.app.AppConfig;
import com.app.AppScreen;
import com.app.AppSession;

import unnamed.BaseMenu;

/**
 * The suite's MIDlet: sets up the canvas, the controller and the first screen, and runs the frame
 * loop (the active menu's tick, then a repaint, about every 50 ms) while the canvas is shown.
 */
public final class GameHost extends MIDlet implements Runnable {
    public static GameHost app;
    private MenuController controller;
    private KeyMappingCanvas canvas;
    private volatile Thread loop;

    protected final void startApp() {
        if (this.canvas == null) {
            app = this;
            AppConfig.host = this.getAppProperty("Server-Host");
            AppConfig.baseUrl = this.getAppProperty("Server-Base-Url");
            AppSession.instance = new AppSession();
            this.controller = new MenuController();
            this.canvas = new KeyMappingCanvas(this, this.controller);
            AppScreen home = new AppScreen();
            // The menu is set before the canvas is shown, because MenuController.paint renders the
            // active menu.
            this.controller.setActiveMenu(home);
            Display.getDisplay(this).setCurrent(this.canvas);
            // The home load starts only after the canvas is current.
            home.onEnter();
        }
        this.resumeGame();
    }

    protected final void pauseApp() {
        this.pauseGame();
    }

    protected final void destroyApp(boolean unconditional) {
        this.pauseGame();
    }

    public final void pauseGame() {
        this.loop = null;
    }

    public final void resumeGame() {
        if (this.loop == null) {
            this.loop = new Thread(this);
            this.loop.start();
        }
    }

    public final void run() {
        long last = System.currentTimeMillis();
        // If a resume starts a new thread before this one checks, the identity test still lets
        // only the newest thread run frames.
        while (this.loop == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            BaseMenu menu = this.controller.getActiveMenu();
            // This is the milliseconds since the last frame, about 50 plus the time a frame's work
            // takes.
            menu.tick((int)(now - last));
            last = now;
            this.canvas.repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    public final void exit() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    public final MIDlet getMidlet() {
        return this;
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final MenuController getController() {
        return this.controller;
    }
}
