package unnamed;

/**
 * Interface providing prev/next interaction to a node within a linked list of nodes.
 */
public interface ListNode {
	
	/**
     * Gets the next node.
     *
     * @return the next node.
     */
    public abstract ListNode getNext();
    
    /**
     * Sets the next node.
     *
     * @param node - The node to be set as the next node.
     */
    public abstract void setNext(ListNode node);
    
	
	/**
     * Gets the previous node.
     *
     * @return the previous node.
     */
    public abstract ListNode getPrev();
    
    /**
     * Sets the previous node.
     *
     * @param node - The node to be set as the previous node.
     */
    public abstract void setPrev(ListNode node);
}
