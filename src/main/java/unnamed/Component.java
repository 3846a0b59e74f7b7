/*
 * Abstract base for UI components that draw through GraphicsWrapper and receive key codes, plus
 * static text helpers. wrapText and wrapTextKeepBreaks cut a string into a Vector of lines
 * measured with a Font, splitting at spaces and line feeds and breaking words too wide for a line.
 * drawLines draws such a Vector top down and returns the height it covers. Subclasses supply paint
 * and handleKey; tick does nothing by default, handleHeldKey returns false, and activate and
 * deactivate only set the flag that isActive reports.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public abstract class Component {
    private boolean active = false;

    /**
     * Only space (32) and line feed (10) end a word; a tab or carriage return counts as part of
     * one.
     */
    private static boolean isWhitespace(char c) {
        return c == 32 || c == 10;
    }

    // Splits text into lines no wider than maxWidth, breaking at spaces and newlines
    public static Vector wrapText(Font font, String text, int maxWidth) {
        Vector lines = new Vector();
        int pos = 0;

        while(pos < text.length()) {
            boolean lineDone = false;
            int lineStart = pos;
            int lineEnd = pos;

            while(pos < text.length() && !isWhitespace(text.charAt(pos))) {
                ++pos;
            }

            int width;
            if ((width = font.stringWidth(text.substring(lineStart, pos))) > maxWidth) {
                // Backs off one character at a time, subtracting each removed character's own
                // width, until the rest fits. With every character 1 wide and maxWidth 3,
                // "abcdefg" stops at pos 3, giving lines "abc", "def" and "g".
                do {
                    --pos;
                } while((width -= font.stringWidth(String.valueOf(text.charAt(pos)))) > maxWidth);

                // A character wider than maxWidth still takes a line of its own.
                if (pos == lineStart) {
                    ++pos;
                }

                lineEnd = pos;
            } else {
                // Adds words while the line still fits. A pass skips spaces; end of text or a line
                // feed closes the line at spaceStart, dropping trailing spaces and consuming the
                // line feed. With 1-wide characters and maxWidth 5, "ab cd ef" gives "ab cd",
                // because "ab cd " is already 6 wide, then "ef".
                do {
                    int spaceStart = pos;

                    while(pos < text.length() && text.charAt(pos) == ' ') {
                        ++pos;
                    }

                    if (pos == text.length()) {
                        lineDone = true;
                        lineEnd = spaceStart;
                    } else {
                        switch(text.charAt(pos)) {
                            case '\n':
                                lineEnd = spaceStart;
                                ++pos;
                                lineDone = true;
                                break;
                            default:
                                if (font.stringWidth(text.substring(lineStart, pos)) > maxWidth) {
                                    lineEnd = spaceStart;
                                    lineDone = true;
                                }
                        }
                    }

                    if (!lineDone) {
                        int wordStart = pos;

                        do {
                            ++pos;
                        } while(pos < text.length() && !isWhitespace(text.charAt(pos)));

                        if (font.stringWidth(text.substring(lineStart, pos)) > maxWidth) {
                            lineEnd = spaceStart;
                            // Rewinds to the start of the overflowing word so the next line begins
                            // with it; the spaces before it land on neither line.
                            pos = wordStart;
                            lineDone = true;
                        }
                    }
                } while(!lineDone);
            }

            // Consecutive line feeds give empty lines, so "a\n\nb" yields "a", "", "b"; a final
            // line feed adds no line, and empty text gives an empty Vector.
            lines.addElement(text.substring(lineStart, lineEnd));
        }

        return lines;
    }

    public abstract void paint(GraphicsWrapper graphics);

    public abstract boolean handleKey(int keyCode);

    public void tick(int elapsed) {
    }

    public void activate() {
        this.active = true;
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean handleHeldKey(int keyCode) {
        return false;
    }

    /**
     * Sets the font before each line and draws with anchor 0, which MIDP treats as TOP|LEFT,
     * moving down lineHeight per line.
     */
    public static int drawLines(Font font, GraphicsWrapper graphics, Vector lines, int x, int y, int lineHeight) {
        int lineY = y;

        for(int index = 0; index < lines.size(); ++index) {
            String line = (String)lines.elementAt(index);
            graphics.setFont(font);
            graphics.drawText(line, x, lineY, 0);
            lineY += lineHeight;
        }

        // Height from the top of the first line to the bottom of the last: 3 lines, font height 12
        // and lineHeight 15 give 36 + 2 * 3 = 42. An empty Vector gives fontHeight - lineHeight,
        // here -3.
        return lines.size() * font.getHeight() + (lines.size() - 1) * (lineHeight - font.getHeight());
    }

    // Like wrapText, but adds an empty line after each explicit line break
    public static Vector wrapTextKeepBreaks(Font font, String text, int maxWidth) {
        Vector lines = new Vector();
        int pos = 0;

        while(true) {
            while(pos < text.length()) {
                boolean lineDone = false;
                boolean hadBreak = false;
                int lineStart = pos;
                int lineEnd = pos;

                while(pos < text.length() && !isWhitespace(text.charAt(pos))) {
                    ++pos;
                }

                int width;
                if ((width = font.stringWidth(text.substring(lineStart, pos))) > maxWidth) {
                    do {
                        --pos;
                    } while((width -= font.stringWidth(String.valueOf(text.charAt(pos)))) > maxWidth);

                    if (pos == lineStart) {
                        ++pos;
                    }

                    lineEnd = pos;
                } else {
                    do {
                        int spaceStart = pos;

                        while(pos < text.length() && text.charAt(pos) == ' ') {
                            ++pos;
                        }

                        if (pos == text.length()) {
                            lineDone = true;
                            lineEnd = spaceStart;
                        } else {
                            switch(text.charAt(pos)) {
                                case '\n':
                                    lineEnd = spaceStart;
                                    ++pos;
                                    lineDone = true;
                                    hadBreak = true;
                                    break;
                                default:
                                    if (font.stringWidth(text.substring(lineStart, pos)) > maxWidth) {
                                        lineEnd = spaceStart;
                                        lineDone = true;
                                    }
                            }
                        }

                        if (!lineDone) {
                            int wordStart = pos;

                            do {
                                ++pos;
                            } while(pos < text.length() && !isWhitespace(text.charAt(pos)));

                            if (font.stringWidth(text.substring(lineStart, pos)) > maxWidth) {
                                lineEnd = spaceStart;
                                pos = wordStart;
                                lineDone = true;
                            }
                        }
                    } while(!lineDone);
                }

                lines.addElement(text.substring(lineStart, lineEnd));
                // So "a\nb" yields "a", "", "b", and "a\n" yields "a" followed by one empty line.
                if (hadBreak) {
                    lines.addElement(new String(""));
                }
            }

            return lines;
        }
    }
}
