/*
 * Holds a numeric code and a label for a soft-key command; MenuPanel shows the label and treats
 * code -99 as a request to confirm exit.
 */
package unnamed;

public final class MenuCommand
{
    private int code;
    private String label;
    
    public MenuCommand(final int code, final String label) {
        this.code = code;
        this.label = label;
    }
    
    public final int getCode() {
        return this.code;
    }
    
    public final String getLabel() {
        return this.label;
    }
}
