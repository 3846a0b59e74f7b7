package com.app;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import lib.controller.GameHost;
import lib.controller.KeyMappingCanvas;
import org.microemu.MIDletBridge;
import unnamed.BaseMenu;

/**
 * Text entry, in a JVM of its own: MicroEmulator runs the hide of a displayable after the show of
 * the next, so the empty title's quick return leaves the canvas hidden to the app (paused).
 */
public class TextBoxTest {
    @Test
    public void textBoxReportsToTheActiveMenu() throws Exception {
        Phone.start();
        final Vector messages = new Vector();
        BaseMenu recorder = new BaseMenu() {
            public void onMessage(String message, Object[] args) {
                if ("onTextBox".equals(message)) {
                    messages.addElement(args);
                }
            }
        };
        final KeyMappingCanvas canvas = (KeyMappingCanvas)GameHost.app.getCanvas();
        BaseMenu screen = GameHost.app.getController().getActiveMenu();
        GameHost.app.getController().setActiveMenu(recorder);
        try {
            String[] labels = { "Ok", "Cancel" };
            for (int i = 0; i < labels.length; ++i) {
                canvas.showTextBox("Tên", "name", TextField.ANY, "Lan");
                press(labels[i], canvas);
                assertArrayEquals(new Object[] { "name", labels[i], "Lan" }, (Object[])messages.elementAt(i));
            }
            // the three-argument form keeps the caller's constraint
            canvas.showTextBox("Số", "number", TextField.NUMERIC);
            assertEquals(TextField.NUMERIC, press("Cancel", canvas).getConstraints());
            messages.removeAllElements();
            // an empty title reports at once
            canvas.showTextBox("", "empty", TextField.ANY, "");
            assertArrayEquals(new Object[] { "empty", "", "" }, (Object[])messages.elementAt(0));
            Phone.waitUntil(new Phone.Condition() {
                public boolean met() {
                    return Phone.display().getCurrent() == canvas;
                }
            });
        } finally {
            GameHost.app.getController().setActiveMenu(screen);
        }
    }

    /** Runs the shown text box's command with the label, waits for the canvas and returns the box. */
    private static TextBox press(String label, final KeyMappingCanvas canvas) throws Exception {
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return Phone.display().getCurrent() instanceof TextBox;
            }
        });
        TextBox box = (TextBox)Phone.display().getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector)commands.invoke(box);
        for (int c = 0; c < list.size(); ++c) {
            if (((Command)list.elementAt(c)).getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command)list.elementAt(c), box);
            }
        }
        Phone.waitUntil(new Phone.Condition() {
            public boolean met() {
                return Phone.display().getCurrent() == canvas;
            }
        });
        return box;
    }
}
