package unnamed;

/**
 * A generic node for storing within a {@link NodeList}.
 */
public abstract class AbstractListNode implements ListNode {
	/** The serial id of this object. */
	public int serial = 0;
    /**
     * A counter shared by all instances.
     */
    private static int counter = 0;
    
    /** The position used for drawing this object. */
	protected int slot;
    
	/** The height for drawing this object. */
    protected int height;
    
    /** The width for drawing this object.<br/><br/>
     * Defaulted to {@link lib.controller.KeyMappingCanvas#screenWidth}. */
    protected int screenWidth = lib.controller.KeyMappingCanvas.screenWidth;
    
    /** The previous node. */
    private AbstractListNode prev;
    
    /** Whether the element is highlighted. */
    public boolean highlighted = false;

    /** The next node. */
    private AbstractListNode next;
    
    /**
     * Once set it stays true: setDone only sets true and no member clears it.
     */
    private boolean done = false;
    
    /** Whether the element is selected. */
    protected boolean selected = false;
    
    /**
     * Default, empty constructor.
     */
	public AbstractListNode() {
	    // Each construction advances counter by 2. Serials run 2, 4 … 2000, then 1, 3 … 2001, then
	    // 1 again, so they repeat.
	    if (++counter > 2000) {
	        counter = 0;
	    }
	    serial = ++counter;
	}

	/**
	 * Update logic. Subclasses are required to overload this method, but
	 * do not need to modify it.
	 */
	public abstract void update();

	/**
	 * Gets the height of the node.
	 * 
	 * <p>This value is useful when determining draw positions.
	 * 
	 * @return the height of the node
	 */
	public final int getHeight() { return height; }
	
	
	/**
     * Sets the slot used for drawing this object.  This is used to calculate
     * the y-position when drawing.
     *
     * @param slot the specified slot.
     */
    public final void setSlot(int slot) { this.slot = slot; }
    

    /**
     * Gets the slot used for drawing the object.
     *
     * @return the slot used for drawing the object.
     */
    public final int getSlot() { return slot; }

    /**
     * Drawing method; has to be overloaded by subclasses.
     *
     * @param g the specified {@link GraphicsWrapper}.
     */
    public abstract void paint(GraphicsWrapper g, boolean selected);
    
    
    /**
     * Draws the list node's border box.
     *
     * @param g the specified {@link GraphicsWrapper}.
     * @param frameHeight - The height to use; 0 uses {@link #height}.
     */
    public final void drawFrame(GraphicsWrapper g, int frameHeight) {
        g.setColor(0xEFEFEF);
        
        // A highlighted node swaps in the warm color set.
        int[] colors = new int[] { 0xEFEFEF, 0xEFEFEF, 0xEFEFEF, 0xEFEFEF };
        
        // colors used when highlighted
        int[] highlightColors = new int[] { 0xFFEFBD, 0xFFECB0, 0xFFE8A2, 0xFFE69A };
      
        if (highlighted==true)
        { 	colors = highlightColors;
		}
        
        // 0 means use the node's own height. The width is always the canvas screenWidth, not the
        // field.
        if (frameHeight == 0) {
        	lib.controller.KeyMappingCanvas.drawSegments(g, slot, lib.controller.KeyMappingCanvas.screenWidth, height, colors);  
        }else{
            lib.controller.KeyMappingCanvas.drawSegments(g, slot, lib.controller.KeyMappingCanvas.screenWidth, frameHeight, colors);
        }
    }
    
    /**
     * Gets the next node in the list.
     *
     * @return the item after this one.
     */
    public final ListNode getNext() { return next; } 
    
    
    /**
     * Walks forward up to three nodes, stopping at the last node of the list.
     *
     * @return the node reached.
     */
    public final ListNode peekNext() {
        // Can return up to four nodes ahead: from A in A…F it returns E. In A, B, C it returns C,
        // and it returns null when there is no next node.
        ListNode node = next;
        
        for(int step = 0; step < 3; ++step) {
           if(node != null) {
              ListNode following;
              if((following = node.getNext()) == null) {
                 return node;
              }
              node = following;
           }
        }
        
        return node;
    }
    
    /**
     * Walks backward up to three nodes, stopping at the first node of the list.
     *
     * @return the node reached.
     */
    public final ListNode peekPrev() {
        // Mirrors peekNext: from F in A…F it returns B.
        ListNode node = prev;
        
        for(int step = 0; step < 3; ++step) {
           if(node != null) {
              ListNode preceding;
              if((preceding = node.getPrev()) == null) {
                 return node;
              }
              node = preceding;
           }
        }
        
        return node;
    }

    /**
     * Gets the prev node in the list.
     *
     * @return the item before this one.
     */
    public final ListNode getPrev() { return prev; }
    
    /**
     * Sets the next node in the list.
     *
     * @param node the item to set as next.
     */
    public final void setNext(ListNode node) { this.next = (AbstractListNode) node; }


    /**
     * Sets the prev node in the list.
     *
     * @param node the item to set as prev.
     */
    public final void setPrev(ListNode node) { this.prev = (AbstractListNode) node; }
           
    public void tick(int elapsed) { }

    public boolean handleKey(int keyCode) { 
        return false;
    }
    
    /**
     * Finds the next node that is done in the list.
     *
     * @return the first node which is marked as done, or null if not found.
     */
    public final ListNode findNextDone() { 
        // The search starts at the neighbour, so this node itself is never returned.
        for(AbstractListNode node = this.next; node != null; node = node.next) {
           if(node.done) {
              return node;
           }
        }
        
        return null;
    }
    
    /**
     * Finds the prev node that is done in the list.
     *
     * @return the first node which is marked as done, or null if not found.
     */
    public final ListNode findPrevDone() { 
        for(AbstractListNode node = this.prev; node != null; node = node.prev) {
           if(node.done) {
              return node;
           }
        }
        
        return null;
    }


    /**
     * Returns whether the node is done.
     *
     * @return the status of the {@link #done} flag.
     */
    public final boolean isDone() { return done; }
    
    /**
     * Marks the node as done; the argument is ignored.
     *
     * @param param ignored.
     */
    public final void setDone(boolean param) { done = true; }

    /**
     * Marks this as selected.
     */
    public void select() { selected = true; }
    
    /**
     * Unmarks this as selected.
     */
    public void deselect() { selected = false; }
}
