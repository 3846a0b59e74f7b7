package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Message box drawn over a dimmed screen. Soft key 1 sends command and soft key 2 sends
 * backCommand to the listener. A timeout of -1 disables the countdown.
 */
public class CountdownDialog {
    private int left;
    private int top;
    private int boxWidth;
    private int boxHeight;

    /**
     * Gets whether the dialog has timeout countdown.
     *
     * @return true, if it has a timeout; otherwise, false.
     */
    public final boolean hasTimeout() { 
        // Only -1 means no timeout; any other value, including 0, counts as a timeout.
        if (timeout != -1) {return true;}
        return false; 
    }
    
    /**
     * The dialog's visibility status.
     */
    protected boolean visible;
    
    /**
     * The listener currently responsible for receiving messages.
     */
    protected BaseMenu listener;
    private int timeout = -1;    //ms  -1 to disable
    private int elapsed = 0;
    private Vector lines; //string
    private String command;  // sent to the listener on soft key 1
    protected String backCommand;
    private Object[] commandArgs = null;
    private Object[] backCommandArgs = null;
    private String rightLabel = "";
    private String leftLabel="";
    private Image shadow;
    
    /**
     * The computed height of the drawable area of dialog.<br />
     * This value accounts for padding constraints. 
     */
    private int textHeight; 
    
    /**
     * The horizontal position to begin drawing the message.<br />
     * This value accounts for padding constraints.
     */
    private int textLeft;

    /** The fill color of the message box. */
    private int fillColor;
    
    /** The border color of the message box. */
    private int borderColor;

    /**
     * Constructs a new countdown dialog.
     *
     * @param text the text to describe the message.
     * @param parent the listener to get message confirmation (softkey1 pressed).
     * @param leftLabel the first soft key label.
     * @param command the action command received by {@code parent}'s
     * {@link BaseMenu#onMessage} with confirmation (softkey1 pressed).
     * @param commandArgs not used; no arguments are passed along with {@code command}.
     * @param rightLabel the second soft key label.
     * @param backCommand the action command received by {@code parent}'s
     * {@link BaseMenu#onMessage} without confirmation (softkey2 pressed).
     */
    public CountdownDialog(String text, BaseMenu parent, String leftLabel, String command, Object[] commandArgs, String rightLabel, String backCommand)
    {
    	// commandArgs is not forwarded, so both the confirm and the back command reach the listener
    	// with null arguments.
    	this(text,parent, leftLabel, command, null, rightLabel, backCommand, null, 0);
    }
    
    public CountdownDialog(String text, BaseMenu parent, String leftLabel, String command, Object[] commandArgs,
    		String rightLabel, String backCommand,  Object[] backCommandArgs)
    {
        this(text, parent, leftLabel, command, commandArgs, rightLabel, backCommand, backCommandArgs, 0);
    }

    public CountdownDialog(String text, BaseMenu parent, String leftLabel, String command, Object[] commandArgs,
    		String rightLabel, String backCommand,  Object[] backCommandArgs, int width)
    {
        // wrapText must run first: it sets the colors, box geometry and lines that paint reads,
        // using the screen size at construction time. A null text throws here.
        wrapText(text,width);
        timeout=-1;
        visible = false;
        	        
        listener = parent;
        this.leftLabel=leftLabel;
        this.commandArgs=commandArgs;
        this.command=command;
        this.rightLabel=rightLabel;
        this.backCommandArgs=backCommandArgs;
        this.backCommand=backCommand;
        
        // If the image fails to load, the stack trace is printed and shadow stays null;
        // construction still completes.
        try {
			shadow = Image.createImage("/shadow.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public final boolean isVisible() {
        return visible;
    }
    
    /**
     * Draws the message dialog.
     *
     * @param g the specified {@link GraphicsWrapper}.
     */
    public void paint(GraphicsWrapper g) {
        // The first paint makes the dialog visible, so tick counts time only after the dialog has
        // been drawn once.
        if (!visible) {visible = true;}
        paintBackground(g);

        // draw message
        g.setColor(fillColor);
        // The box is filled with textHeight, not boxHeight.
        g.fillRoundedRect(left, top, boxWidth, textHeight, 5, 5);
        
        g.setColor(borderColor);
        g.drawRoundedRect(left, top, boxWidth, textHeight, 5, 5);
        
        // Line positions below are relative to the box origin. The translate must be undone before
        // drawStatus, which draws in screen coordinates.
        g.translate(left, top);
        g.setColor(0x00000000);
        g.setFont(lib.controller.KeyMappingCanvas.getBoldFont());
        g.setColor(0xffffff);
        // Lines advance by the bold font height, the same step wrapText used for textHeight, so
        // the text stays inside the box.
        int lineHeight = lib.controller.KeyMappingCanvas.getBoldFont().getHeight();
        int lineY = UiTheme.largePadding.top;
        for (int n = 0; n < lines.size(); n++) {
            g.drawText((String) lines.elementAt(n), textLeft, lineY, 0);
            lineY += lineHeight;
        }
            
        g.translate(-left, -top);
        
        // draw status row
        drawStatus(g);
    }

    /**
     * Draws the dim background that paint draws first.
     *
     * @param g the specified {@link GraphicsWrapper}.
     */
    protected final void paintBackground(GraphicsWrapper g) {
        // draw dim background, tiling the 320 pixel wide shadow image in rows of 6 pixels
        int total = lib.controller.KeyMappingCanvas.screenHeight + UiTheme.headerHeight;
        // Example: total 333 gives 55 full rows down to y=330, plus one extra row at y=330 for the
        // 3 leftover pixels. That extra image is drawn at full size.
        int rows = total / 6;
        int rest = total % 6;
        int yy = 0;
        // Example: width 800 gives tiles 2 and remainder 160, so images go at x 0, 320 and 640.
        // Width 640 gives x 0 and 320 only.
        boolean wide = lib.controller.KeyMappingCanvas.screenWidth > 320;
        int tiles = lib.controller.KeyMappingCanvas.screenWidth / 320;
        int remainder = lib.controller.KeyMappingCanvas.screenWidth - tiles * 320;
        for (int row = 0; row < rows; row++) {
            g.drawImage(shadow, 0, yy, Graphics.TOP | Graphics.LEFT);
            if (wide) {
                int p;
                for (p = 1; p < tiles; p++) {
                    g.drawImage(shadow, 320 * p, yy, Graphics.TOP | Graphics.LEFT);
                }
                // After the loop p equals tiles, so the partial tile starts at 320 * tiles.
                if (remainder > 0) {
                    g.drawImage(shadow, 320 * p, yy, Graphics.TOP | Graphics.LEFT);
                }
            }
            yy += 6;
        }
        if (rest > 0) {
            g.drawImage(shadow, 0, yy, Graphics.TOP | Graphics.LEFT);
            if (wide) {
                int p;
                for (p = 1; p < tiles; p++) {
                    g.drawImage(shadow, 320 * p, yy, Graphics.TOP | Graphics.LEFT);
                }
                if (remainder > 0) {
                    g.drawImage(shadow, 320 * p, yy, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
    
    
    
    /**
     * Breaks str at spaces and '\n' so each line fits maxWidth in the bold font. It also
     * recomputes all layout fields. Example: screen 240, small padding 2/2 and large padding 4/4
     * give textLeft 6, maxWidth 224 and boxWidth 235.
     */
    public void wrapText(String str, int width) {
    	fillColor = 0x96B62A;
        borderColor = 0xFFDD3C;

        left = UiTheme.smallPadding.left;
        textLeft = UiTheme.largePadding.left + UiTheme.smallPadding.left;
        boxWidth = (lib.controller.KeyMappingCanvas.screenWidth - (UiTheme.smallPadding.left + UiTheme.smallPadding.right + 1));
        int maxWidth = lib.controller.KeyMappingCanvas.screenWidth
        		- textLeft - (UiTheme.largePadding.right << 1) - UiTheme.smallPadding.right;

        // line break
        Vector vector = new Vector();
        int pos = 0;
    	// Each pass emits one line, substring(lineStart, lineEnd), and leaves pos at the start of the
    	// next line. An empty string yields no lines.
    	while(pos<str.length()) {
            int lineStart = pos;
            int lineEnd = pos;
            while(pos<str.length() && !isWrapChar(str.charAt(pos)) ) {++pos;}
            int w;
            // If the first word alone is too wide, characters are dropped from its end until it
            // fits. The cut-off rest then starts the next line.
            if ((w = lib.controller.KeyMappingCanvas.getBoldFont().stringWidth(str.substring(lineStart, pos))) > maxWidth) {
                // a single word is too wide: cut characters until it fits
                do {
                    --pos;
                } while ((w -= lib.controller.KeyMappingCanvas.getBoldFont().stringWidth(String.valueOf(str.charAt(pos)))) > maxWidth);
                lineEnd = pos;
            } else {
                boolean done = false;
                do {
                    int wordEnd = pos;
                    // wordEnd marks the end of the last word that fit, so trailing spaces are left
                    // out of the line.
                    while(pos<str.length() && (str.charAt(pos)==' ') ) { ++pos; }
                    
                    if(pos==str.length()) {
                        lineEnd = wordEnd;
                        done = true;
                    } else {
                        switch(str.charAt(pos)) {
                            // A newline ends the line and is consumed.
                            case '\n': {
                                lineEnd = wordEnd;
                                ++pos;
                                done = true;
                                break;
                            }                            
                            default: {
                                if (lib.controller.KeyMappingCanvas.getBoldFont().stringWidth(str.substring(lineStart, pos)) > maxWidth) {
                                    lineEnd = wordEnd;
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                    if (!done) {
                        // The next word is tried. If the line would then be too wide, pos rewinds to
                        // that word so it starts the next line.
                        int nextWord = pos;
                        do {
                            ++pos;
                        } while (pos < str.length() && !isWrapChar(str.charAt(pos)));
                        if (lib.controller.KeyMappingCanvas.getBoldFont().stringWidth(str.substring(lineStart, pos)) > maxWidth) {
                            lineEnd = nextWord;
                            pos = nextWord;
                            done = true;
                        }
                    }
                } while (!done);
            }
            vector.addElement(str.substring(lineStart, lineEnd));
        }
    	
        lines = vector;
        int lineHeight = lib.controller.KeyMappingCanvas.getBoldFont().getHeight();
        // The second term is always 0 because lineHeight equals the font height. Example: 3 lines
        // of 16 px with padding 4+4 give 56.
        this.textHeight = lines.size() * lib.controller.KeyMappingCanvas.getBoldFont().getHeight()
                + (lines.size() - 1) * (lineHeight - lib.controller.KeyMappingCanvas.getBoldFont().getHeight())
                + UiTheme.largePadding.top + UiTheme.largePadding.bottom;
       
        this.boxHeight = (this.textHeight + UiTheme.smallPadding.top + UiTheme.smallPadding.bottom);
        // Places the box just above the loading strip. Example: screen 320, loadingHeight 20,
        // boxHeight 60 and padding 2 give top 242.
        this.top = (lib.controller.KeyMappingCanvas.screenHeight - (UiTheme.loadingHeight + this.boxHeight) + UiTheme.smallPadding.top);
    }
    
    private static boolean isWrapChar(final char ch) {
        return ((ch == ' ') || (ch == '\n'));
    }
    
    /**
     * Main update logic for the dialog box. Checks for timeout conditions and updates the parent accordingly.
     * 
     * @param dt the amount of time passed since the last frame.
     */
    public void tick(int dt)
    {
        if (timeout != -1 && visible)
        {
            elapsed += dt;        
            // The comparison is strict. Nothing here resets elapsed, so every later tick while
            // visible sends "close" again.
            if (elapsed > timeout)
            {
                listener.onMessage("close", backCommandArgs);
            }
        }
    }
    
    /**
     * Draws the soft key labels: {@link #leftLabel} and {@link #rightLabel},
     * the latter prefixed with the remaining seconds when a timeout is set.
     *
     * @param g the specified {@link GraphicsWrapper}.
     */
    public final void drawStatus(GraphicsWrapper g) {
    	// Integer division truncates. Example: timeout 5000 and elapsed 1200 show "3(s) ".
    	lib.controller.KeyMappingCanvas.drawSoftKeyLabels(g, leftLabel,
    	    	    	 (timeout!=-1 ?((timeout-elapsed)/1000)+"(s) ":"") + rightLabel);
    }
    
    /**
     * Keypress handler for {@link CountdownDialog}.
     * Soft key 1 sends {@link #command}, soft key 2 sends {@link #backCommand}.
     *
     * @param keyCode the key code to be handled.
     */
    public void keyPressed(int keyCode)
    {
        // Without a listener every key is ignored, including "exit".
        if (listener == null) {return;}
        
        if (keyCode == -32 && command != null) {
            // "exit" goes straight to GameHost and is not forwarded to the listener.
            if("exit".equals(command)){
                lib.controller.GameHost.app.exit();
                return;
            }
            listener.onMessage(command, commandArgs);
            return;
        }
        if (keyCode == -64 && backCommand != null) {
            listener.onMessage(backCommand, backCommandArgs);
        }
    }
}
