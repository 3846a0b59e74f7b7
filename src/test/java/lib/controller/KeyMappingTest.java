/*
 * Checks that KeyMappingCanvas turns raw device key codes into the app's own codes before it hands
 * them to its InputHandler. The recorder keeps only the codes it receives on key presses.
 */
package lib.controller;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.app.Phone;
import unnamed.GraphicsWrapper;

public class KeyMappingTest {
    @Test
    public void deviceKeysMapToTheAppCodes() {
        Phone.start();
        final Vector codes = new Vector();
        InputHandler recorder = new InputHandler() {
            public void paint(GraphicsWrapper g) {
            }

            public void keyPressed(int keyCode) {
                codes.addElement(new Integer(keyCode));
            }

            public void keyReleased(int keyCode) {
            }

            public void keyRepeated(int keyCode) {
            }
        };
        // a platform whose clear key is 8
        System.setProperty("microedition.platform", "SunMicrosystems_wtk");
        KeyMappingCanvas canvas = new KeyMappingCanvas(GameHost.app, recorder);
        int[] raw = { Phone.SOFT1, Phone.SOFT2, 8, Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.FIRE, 'a', '5' };
        // SOFT1 and SOFT2 become -32 and -64, and the clear key 8 becomes -128. Up stays -1 and
        // down stays -2, left becomes -4, right -8 and fire -16, and plain characters pass through
        // unchanged.
        int[] mapped = { -32, -64, -128, -1, -2, -4, -8, -16, 'a', '5' };
        for (int i = 0; i < raw.length; ++i) {
            canvas.keyPressed(raw[i]);
            // Only the last recorded code is compared, so a press that records nothing would be
            // checked against the code left by the previous key.
            assertEquals(mapped[i], ((Integer)codes.lastElement()).intValue());
        }
    }
}
