/*
 * A full-screen MIDP canvas that works out the handset vendor and its soft-key and clear-key
 * codes, then translates each raw key event into a common code set before passing it to the
 * InputHandler, which also does the painting. The constructor must run first: it records the
 * screen size in static fields that the static drawing helpers read, and it fills in the key
 * fields that mapKeyCode compares against. Hide and show notifications pause and resume the
 * GameHost. It can also show a native TextBox and report the result as an "onTextBox" message to
 * the host's active menu, then switch the display back to the game canvas. Static helpers draw
 * colour bands, a soft-key label strip and a frame with cut corners.
 */
package lib.controller;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import unnamed.CountdownDialog;
import unnamed.UiTheme;
import unnamed.GraphicsWrapper;
import unnamed.BaseMenu;

public final class KeyMappingCanvas extends Canvas implements CommandListener {
    
    /**
     * Supplies pauseGame/resumeGame on visibility changes, and the controller, midlet and active
     * menu that the text box uses.
     */
    private GameHost host;
    private InputHandler handler;
    /**
     * Starts true, so the first showNotify after construction does not resume the game; after that
     * it makes each pause and each resume fire once per visibility change.
     */
    private boolean shown;
    /**
     * Wraps the Graphics from the first paint call; later paints draw through the same wrapper.
     */
    private GraphicsWrapper buffer;

    // last key press and its mapped code, kept for debugging
    private static String keyLog="";
    /**
     * Static so that drawSoftKeyLabels and other static code can read them; they stay 0 until a
     * KeyMappingCanvas has been built.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Created once when the class loads and shared through getBoldFont/getSmallFont.
     */
    private static Font  boldFont  = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
    private static Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

    
    public KeyMappingCanvas(GameHost host,InputHandler handler) {
        super();
        super.setFullScreenMode(true);
        buffer = new GraphicsWrapper();
        this.host = host;
        this.handler = handler;
        shown = true;
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        // platform must be set before the three lookups below, since each of them switches on it.
        // Absolute values are stored because mapKeyCode compares them with Math.abs of the
        // incoming code, so -6 and 6 both match a stored 6.
        platform = detectPlatform();
        leftSoftKey = Math.abs(getLeftSoftKeyCode());
        rightSoftKey = Math.abs(getRightSoftKeyCode());
        clearKey = Math.abs(getClearKeyCode());
        // Only SonyEricsson gets a menu key; on every other platform the field is 0.
        this.menuKey = Math.abs((platform.equals("sonyericsson")? -11 : 0));
        // Derived theme sizes: with itemHeight 16 and spacing 4, itemBlockHeight is 20 and
        // halfSpacing is 2, while borderSpan is twice the border width. The images are loaded only
        // after these values are set.
        UiTheme.itemBlockHeight = UiTheme.itemHeight + UiTheme.spacing;
        UiTheme.halfSpacing = UiTheme.spacing / 2;
        UiTheme.borderSpan = 0 + (UiTheme.border.width << 1);
        UiTheme.loadImages();
    }

    protected final void  paint(Graphics g) {
        // init back-buffer, only during first paint ::
        if (buffer.getGraphics() == null) buffer.setGraphics(g);
        // draw game ::
        this.handler.paint(buffer);
    }

    protected final void keyRepeated(int keycode) {
        // A repeat is forwarded only when the device reports repeat support, and it goes through
        // the same mapping as a press.
        if (this.hasRepeatEvents()) {
            keycode = mapKeyCode(keycode);
            this.handler.keyRepeated(keycode);
        }
    }
    protected final void keyPressed(int keycode) {
        // keyLog holds only the raw and mapped codes of the latest press, e.g. "Key= -6 >> -32"
        // for a Nokia left soft key.
        keyLog ="Key= "+keycode;
        keycode = mapKeyCode(keycode);
        keyLog += " >> "+keycode;
        this.handler.keyPressed(keycode);
    }
    public final void sizeChanged(int w, int h) {
    }
    protected final void keyReleased(int keycode) {
        keycode = mapKeyCode(keycode);
        this.handler.keyReleased(keycode);
    }
    
    protected final void hideNotify() {
        if (shown) {
            this.shown = false;
            this.host.pauseGame();
        }
    }
    protected final void showNotify() {
        if (!shown) {
            this.shown = true;
            this.host.resumeGame();
        }
    }

    public static Font getBoldFont() {
        return boldFont;
    }

    public static Font getSmallFont() {
        return smallFont;
    }

    public final CountdownDialog getScreen() {
        return null;
    }

    /**
     * Both overloads pass null as the fifth and eighth CountdownDialog arguments; the second one
     * also passes an explicit width.
     */
    public final static CountdownDialog createDialog(String text,BaseMenu parent,String leftLabel,String command,String rightLabel,String backCommand) {
        return new CountdownDialog(text,parent,leftLabel,command,null,rightLabel,backCommand,null);
    }
    public final static CountdownDialog createDialog(String text,BaseMenu parent,String leftLabel,String command,String rightLabel,String backCommand, int width) {
        return new CountdownDialog(text,parent,leftLabel,command,null,rightLabel,backCommand,null,width);
    }

    //### ------------------------------------------------------------ ### PARSE KEYS ###

    private int leftSoftKey, rightSoftKey, clearKey, menuKey;

    //### ------------------------------------------------------------ ### MAPPING ###

    // detect platform ::
    private String    platform;
    /**
     * Returns a lowercase vendor tag or "NA", and the first check that succeeds wins, so the
     * platform property outranks the class probes and the probes run in the order written. If
     * reading the property throws, for instance when it is null, only the Nokia FullCanvas class
     * is tried before the other probes. A property that matches none of the four names goes
     * straight on to those probes.
     */
    private String detectPlatform() {

        // check the platform property first ::
        try {
            String platform = System.getProperty("microedition.platform");
            if (platform.indexOf("Nokia")                != -1) return "nokia";
            if (platform.indexOf("SonyEricsson")         != -1) return "sonyericsson";
            if (platform.indexOf("SunMicrosystems")      != -1) return "sun";
            if (platform.indexOf("intent")               != -1) return "intent";
        } catch (Throwable t) {
            try {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                return "nokia";
            } catch (Throwable t2) {;}
        }

        // check for motorola and samsung ::
        try { Class.forName("com.samsung.util.Vibration");        return "samsung";          } catch (Throwable t) {;}

        try { Class.forName("com.motorola.multimedia.Vibrator");  return "motorola";         } catch (Throwable t) {;}
        try { Class.forName("com.motorola.graphics.j3d.Effect3D"); return "motorola";        } catch (Throwable t) {;}
        try { Class.forName("com.motorola.multimedia.Lighting");  return "motorola";         } catch (Throwable t) {;}
        try { Class.forName("com.motorola.multimedia.FunLight");  return "motorola";         } catch (Throwable t) {;}

        // check motorola soft-key names; each next key is only tried when the previous lookup failed ::
        try {
            // A lookup that returns a name without "SOFT" ends this check; only a thrown exception
            // moves on to the next code.
            if (this.getKeyName(-21).toUpperCase().indexOf("SOFT")>=0) return "motorola";
        } catch (Throwable t) {
            try {
                if (this.getKeyName(21).toUpperCase().indexOf("SOFT")>=0) return "motorola";
            } catch (Throwable t2) {
                try {
                    if (this.getKeyName(-20).toUpperCase().indexOf("SOFT")>=0) return "motorola";
                } catch (Throwable t3) {;}
            }
        }

        // check for vendor specific APIs ::
        try { Class.forName("com.siemens.mp.io.File");                      return "siemens";      } catch (Throwable t) {;}

        try { Class.forName("mmpp.media.MediaPlayer");                      return "lg";           } catch (Throwable t) {;}
        try { Class.forName("mmpp.phone.Phone");                            return "lg";           } catch (Throwable t) {;}
        try { Class.forName("mmpp.lang.MathFP");                            return "lg";           } catch (Throwable t) {;}
        try { Class.forName("mmpp.media.BackLight");                        return "lg";           } catch (Throwable t) {;}

        try { Class.forName("net.rim.device.api.ui.UiApplication");         return "blackberry";   } catch (Throwable t) {;}

        // unknown platform ::
        return "NA";
    }
    
    // get the left soft-key code ::
    private int getLeftSoftKeyCode() {

        // 0 means not found. Any exception anywhere in the lookup is swallowed, which leaves the
        // fallback -6 returned at the end.
        int keyCode = 0;
        try {

        // switch based on platform ::
        if (platform.equals("motorola")) {

            // for Motorola phones ::
            String s, s1, s2;
            // A failed lookup becomes an empty string, so the indexOf tests below simply fail for
            // that code.
            try { s=this.getKeyName(-21).toUpperCase(); } catch (Exception e) {s="";}
            try { s1=this.getKeyName(21).toUpperCase(); } catch (Exception e) {s1="";}
            try { s2=this.getKeyName(-20).toUpperCase(); } catch (Exception e) {s2="";}

            // check for various formats
            if ((s  .indexOf("SOFT")>=0) && (s  .indexOf("1")>=0)) return -21;
            // All three names are tested for "SOFT" plus "1" before any is tested for "LEFT", so a
            // "SOFT1" name on a later code beats a "LEFT SOFT" name on an earlier one.
            if ((s1 .indexOf("SOFT")>=0) && (s1 .indexOf("1")>=0)) return 21;
            if ((s2 .indexOf("SOFT")>=0) && (s2 .indexOf("1")>=0)) return -20;

            if ((s  .indexOf("SOFT")>=0) && (s  .indexOf("LEFT")>=0)) return -21;
            if ((s1 .indexOf("SOFT")>=0) && (s1 .indexOf("LEFT")>=0)) return 21;
            if ((s2 .indexOf("SOFT")>=0) && (s2 .indexOf("LEFT")>=0)) return -20;

        } else if (platform.equals("nokia")) {

            // for Nokia phones ::
            return -6;

        } else if (platform.equals("samsung")) {

            // for Samsung phones ::
            return -6;

        } else if (platform.equals("siemens")) {

            // for Siemens phones ::
            String s = this.getKeyName(-1).toUpperCase();
            // Only key -1 is inspected. A name without "SOFT" leaves keyCode at 0, and the method
            // falls back to -6.
            if (s.indexOf("SOFT")>=0) {
                if (s.indexOf("1")>=0)   return -1;
                if (s.indexOf("LEFT")>=0) return -1;
            }

        } else if (platform.equals("sonyericsson")) {

            // for SonyEricsson phones ::
            return -6;

        } else if (platform.equals("sun")) {

            // for other SunMicrosystems ::
            return -6;

        } else if (platform.equals("intent")) {

            // for Intent server ::
            return 0xE001;

        } else if (platform.equals("NA")) {

            // not available
            for(int i=-125; i<=125; i++) {
                // Scans codes -125..125 and keeps the first one whose name has "SOFT" and either
                // "1" or "LEFT". getKeyName throws for codes the device does not know, so the
                // first such exception ends the scan through the outer catch, and the result is
                // again -6.
                if (i==0) i++; // pass over i==0
                String s = this.getKeyName(i).toUpperCase();
                if (s.indexOf("SOFT")>=0) {
                    if (s.indexOf("1")>=0)       { keyCode = i; break; }
                    else if (s.indexOf("LEFT")>=0) { keyCode = i; break; }
                }
            }

        }
        } catch (Throwable s) {;}
        // Every path that does not return directly ends here; for example, a Siemens key -1 whose
        // name lacks "SOFT" yields -6.
        if (keyCode!=0) return keyCode;
        return -6;
    }

    // get the right soft-key code ::
    private int getRightSoftKeyCode() {

        // Mirrors the left-key lookup, using "2", "4" or "RIGHT" as markers and -7 as the
        // fallback.
        int keyCode = 0;
        try {

        // switch based on platform ::
        if (platform.equals("motorola")) {

            // for Motorola phones ::
            String s, s1, s2;
            try { s=this.getKeyName(21).toUpperCase(); } catch (Exception e) {s="";}
            try { s1=this.getKeyName(-22).toUpperCase(); } catch (Exception e) {s1="";}
            try { s2=this.getKeyName(22).toUpperCase(); } catch (Exception e) {s2="";}
            // The names of -22, 21 and 22 are tested in that order for "SOFT" plus "2", and only
            // then for "RIGHT".
            if ((s1 .indexOf("SOFT")>=0) && (s1 .indexOf("2")>=0)) return -22;
            if ((s  .indexOf("SOFT")>=0) && (s  .indexOf("2")>=0))  return -22;
            if ((s2 .indexOf("SOFT")>=0) && (s2 .indexOf("2")>=0)) return 22;

            if ((s1 .indexOf("SOFT")>=0) && (s1 .indexOf("RIGHT")>=0)) return -21;
            if ((s  .indexOf("SOFT")>=0) && (s  .indexOf("RIGHT")>=0)) return 22;
            if ((s2 .indexOf("SOFT")>=0) && (s2 .indexOf("RIGHT")>=0)) return -22;
             
        } else if (platform.equals("nokia")) {

            // for Nokia phones ::
            return -7;

        } else if (platform.equals("samsung")) {

            // for Samsung phones ::
            return -7;

        } else if (platform.equals("siemens")) {

            // for Siemens phones ::
            String s = this.getKeyName(-4).toUpperCase();
            // Only key -4 is inspected; it is returned when its name has "SOFT" and either "4" or
            // "RIGHT".
            if (s.indexOf("SOFT")>=0) {
                if (s.indexOf("4")>=0)    return -4;
                if (s.indexOf("RIGHT")>=0) return -4;
            }

        } else if (platform.equals("sonyericsson")) {

            // for SonyEricsson phones ::
            return -7;

        } else if (platform.equals("sun")) {

            // for other SunMicrosystems ::
            return -7;

        } else if (platform.equals("intent")) {

            // for Intent server ::
            return 0xE002;

        } else if (platform.equals("NA")) {

            // not available ::
            for(int i=-125; i<=125; i++) {
                // The same scan as for the left key, accepting "2", "4" or "RIGHT" after "SOFT"; a
                // thrown lookup ends it and -7 is returned.
                if (i==0) i++; // pass over i==0
                String s = this.getKeyName(i).toUpperCase();
                if (s.indexOf("SOFT")>=0) {
                    if (s.indexOf("2")>=0)       { keyCode = i; break; }
                    else if (s.indexOf("4")>=0)  { keyCode = i; break; }
                    else if (s.indexOf("RIGHT")>=0) { keyCode = i; break; }
                }
            }

        }
        } catch (Throwable s) {;}
        if (keyCode!=0) return keyCode;
        return -7;
    }

    /**
     * Unlike the soft keys, unknown platforms give 0, and so does a Samsung key -8 whose name
     * lacks "CLEAR"; the trailing 8 is reached only when a lookup throws.
     */
    private int getClearKeyCode() {

        try {

        // switch based on platform ::
        if (platform.equals("nokia")) {

            // for Nokia phones ::
            return -8;

        } else if (platform.equals("samsung")) {

            // for Samsung phones ::
            String s = this.getKeyName(-8).toUpperCase();
            if (s.indexOf("CLEAR")>=0) return -8;
            return 0;

        } else if (platform.equals("sonyericsson")) {

            // for SonyEricsson phones ::
            return -8;

        } else if (platform.equals("sun")) {

            // for other SunMicrosystems ::
            return 8;

        } else if (platform.equals("blackberry")) {

            // for blackberry devices ::
            return 8;

        } else if (platform.equals("motorola"))
        {

            // for Motorola devices ::
            return -8;
        } else return 0;

        } catch (Throwable s) {;}
        return 8;
    }

    /**
     * Printable ASCII letters, digits and the listed punctuation pass through unchanged.
     * Everything else is matched by magnitude against the special keys and then by game action.
     * Example: on Nokia, -6 has magnitude 6, equal to leftSoftKey, and becomes -32; a key whose
     * game action is LEFT becomes -4.
     */
    private int mapKeyCode(int keyCode) {
        // String.indexOf(int) treats keyCode as a character, so a negative code never matches
        // here. The space character (32) is not in the list and is handled further down.
        if ("~`!@#$%^&*()_-+=|\\{[}]:;\"'<,>.?/".indexOf(keyCode)!=-1 || (('0'<=keyCode && keyCode<='9') || ('a'<=keyCode && keyCode<='z') || ('A'<=keyCode && keyCode<='Z'))) {
            return keyCode;
        } else {
            int translatedKeyCode = Math.abs(keyCode);
            if (translatedKeyCode == 432) {
                return 119;
            } else if (translatedKeyCode == 431) {
                return 87;
            }
            else if (translatedKeyCode == this.leftSoftKey) {
                return -32;
            } else if (translatedKeyCode == this.rightSoftKey) {
                return -64;
            } else if (translatedKeyCode == this.clearKey) {
                return -128;
            } else if (translatedKeyCode == this.menuKey) {
                return -256;
            } else if (keyCode == -50) {
                return -512;
            }

            // otherwise remap cursor keys ::
            int gameActionCode;
            try
            {
                // getGameAction throws IllegalArgumentException for codes the device does not
                // recognise, and the catch then returns the code unmapped. A code with no matching
                // action is also returned unchanged, and so is space (32) even when its action is
                // FIRE.
                gameActionCode = this.getGameAction(keyCode);
                if (gameActionCode==Canvas.UP) keyCode = -1;
                else if (gameActionCode==Canvas.DOWN) keyCode = -2;
                else if (gameActionCode==Canvas.LEFT) keyCode = -4;
                else if (gameActionCode==Canvas.RIGHT) keyCode = -8;
                else if (keyCode!=32 && gameActionCode==Canvas.FIRE) keyCode = -16;

                return keyCode;
            }
            catch (IllegalArgumentException e)
            {
                return keyCode;
            }
        }
    }

    /**
     * Opens the box with empty initial text.
     */
    public final void showTextBox(String title, String callBackID, int allowedInput)
    {
        showTextBox(title,callBackID,allowedInput,"");
    }

    /**
     * The box and callbackTag are stored in fields because commandAction reads both later, when
     * the user picks Ok or Cancel. The box holds up to 500 characters and uses the given
     * constraint flags.
     */
    public final void showTextBox(String title, String callBackID, int allowedInput, String currentText)
    {
        Command ok = new Command("Ok", Command.OK, 2);
        Command cancel = new Command("Cancel", Command.CANCEL, 1);
        textBox = new TextBox("",currentText,500,allowedInput);
        textBox.setCommandListener(this);
        textBox.addCommand(ok);
        textBox.addCommand(cancel);
        textBox.setTitle(title);
        this.callbackTag = callBackID;

        Display.getDisplay(this.host.getMidlet()).setCurrent(textBox);

        // When the title reads back empty, the box is dismissed at once: the active menu gets an
        // "onTextBox" message with an empty command label and the current text, and the game
        // canvas is shown again. With no active menu, the box stays on screen.
        if (textBox.getTitle().equals(""))
        {
            BaseMenu menu = this.host.getController().getActiveMenu();
            if (menu==null) return;

            menu.onMessage("onTextBox",new Object[]{this.callbackTag, "",textBox.getString()});

            Canvas canvas = GameHost.app.getCanvas();
            canvas.setFullScreenMode(true);
            Display.getDisplay(GameHost.app.getMidlet()).setCurrent(canvas);
        }
    }

    // text box to read and record textual user input
    private javax.microedition.lcdui.TextBox textBox;
    private String callbackTag;

    /**
     * Sends [callbackTag, command label, entered text] to the active menu, where the label is "Ok"
     * or "Cancel" from showTextBox. With no active menu, the method returns and the text box stays
     * current.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        BaseMenu menu = this.host.getController().getActiveMenu();
        if (menu==null) return;

        menu.onMessage("onTextBox",new Object[]{this.callbackTag, command.getLabel(),textBox.getString()});

        Canvas canvas = GameHost.app.getCanvas();
        canvas.setFullScreenMode(true);
        Display.getDisplay(GameHost.app.getMidlet()).setCurrent(canvas);
    }

    /**
     * Draws horizontal bands of height / colors.length each, and the last colour fills the
     * remainder. For example, height 10 with 3 colours gives 3, 3 and 4. At least one colour is
     * required.
     */
    public static void drawSegments(GraphicsWrapper g,int startY, int width, int height, int[] colors)
    {
        int segmentOffset = 0;
        for(int ci=0;ci<colors.length-1;ci++)
        {
            g.setColor(colors[ci]);
            g.fillRect(0,startY+segmentOffset,width,height/colors.length);
            segmentOffset += height/colors.length;
        }

        g.setColor(colors[colors.length-1]);

        // The last band absorbs the division remainder: height 5 with 4 colours gives bands of 1,
        // 1, 1 and 2.
        g.fillRect(0,startY+segmentOffset,width,height-segmentOffset);
    }

    public static void drawSoftKeyLabels(GraphicsWrapper g,String leftText,String rightText)
    {
        // Returns early only when both labels are empty; otherwise the strip is drawn and each
        // non-empty label is placed on it.
        if (leftText=="" && rightText=="")return;

        // The strip starts spacing pixels above the bottom edge. The two fills start one pixel
        // apart, so the first colour shows as a single line at stripTop.
        int stripTop = (KeyMappingCanvas.screenHeight-(UiTheme.spacing));

        g.setColor(0x6c972b);
        g.fillRect(0,stripTop,KeyMappingCanvas.screenWidth,stripTop);
        g.setColor(0x96b62a);
        g.fillRect(0,stripTop+1,KeyMappingCanvas.screenWidth,stripTop+1);

        g.setColor(0xffffff);

        g.setFont(boldFont);
        if (leftText != ""){
            // Both labels get the same y, the strip's midline less half the font height: with
            // screenHeight 320, halfSpacing 10 and a 14-pixel font, y = 320 - 10 - 7 = 303. The
            // left label starts 6 pixels in, and the right label ends 6 pixels from the right
            // edge.
            g.drawText(leftText,6,
                KeyMappingCanvas.screenHeight-(UiTheme.halfSpacing)-(boldFont.getHeight()/2),0);
        }
        if (rightText != ""){
            g.drawText(rightText,KeyMappingCanvas.screenWidth-6-boldFont.stringWidth(rightText),
                KeyMappingCanvas.screenHeight-(UiTheme.halfSpacing)-(boldFont.getHeight()/2),0);
        }

    }

    /**
     * Draws the four edges, each stopping two pixels short of the corners, then a single-pixel dot
     * one step in from each corner, giving a frame with bevelled corners. For left 0, top 0 and
     * width 10, the top edge runs over x=2..8 and dots sit at (1,1) and (9,1).
     */
    public static void drawFrameCorners(GraphicsWrapper g,int left,int top,int width,int height)
    {
        //side lines
        g.drawLine(left+2,top,left+width-2,top);
        g.drawLine(left+2,top+height,left+width-2,top+height);
        g.drawLine(left,top+2,left,top+height-2);
        g.drawLine(left+width,top+2,left+width,top+height-2);

        //corners
        g.drawLine(left+1,top+1,left+1,top+1);
        g.drawLine(left+1,top+height-1,left+1,top+height-1);
        g.drawLine(left+width-1,top+1,left+width-1,top+1);
        g.drawLine(left+width-1,top+height-1,left+width-1,top+height-1);
    }
}
