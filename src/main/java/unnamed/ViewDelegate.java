package unnamed;

/**
 * Forwards calls to a {@link Component}.
 */
public final class ViewDelegate {
	
	/** The component being forwarded to. */
    private Component delegate;
    
    /**
     * Leaves delegate null, so every forwarding method then throws NullPointerException.
     */
    public ViewDelegate() { }
    
    /**
     * Constructs a new delegate for {@code c}.
     * 
     * @param c component to delegate messages to
     */
    public ViewDelegate(Component c) {
        this.delegate = c;
    }
    

    public final void onShow(){
        this.delegate.activate();
    }
    
    public final void onHide() {
        
        this.delegate.deactivate();
    }
    
  
    public final boolean handleKey(int keyCode) {
        return this.delegate.handleKey(keyCode);
    }
    
  
    /**
     * Returns the result of handleHeldKey.
     */
    public final boolean handleHeldKey(int keyCode) {
        return this.delegate.handleHeldKey(keyCode);
    }

    public final void render(GraphicsWrapper g) {
        this.delegate.paint(g);
    }

}
