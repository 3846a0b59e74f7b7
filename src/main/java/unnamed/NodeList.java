package unnamed;

/**
 * Doubly linked list of {@link ListNode}s.
 */
public final class NodeList {
	
	/** The list's head node. */
	private ListNode head;
	
	/** The list's tail node. */
	private ListNode tail;
	
	/** The list size. */
	private int size;
	
	/**
     * Gets the first element of list.
     *
     * @return null if no elements; otherwise, the first element.
     */
    public final ListNode getHead() { return head; } 

    /**
     * Gets the last element of list.
     *
     * @return the last element, or null if no elements.
     */
    public final ListNode getTail() { return tail; }
    
    
    /**
     * Appends a element to the end of list.
     *
     * @param next the element to append; if null, nothing happens. 
     */
    public final void append(ListNode next) {
        if (next == null) {return;}
        
        // On an empty list the node becomes both head and tail.
        if (head == null) {
            head = tail = next;
            tail.setPrev(null);
            size = 1;
        } else {
            next.setPrev(tail);
            tail.setNext(next);
            tail = next;
            ++size;
        }
        
        // The next link is cleared in both branches so the tail never links onward.
        next.setNext(null);
    }
    
    /**
     * Removes the specified element from the list.
     *
     * @param node the element to remove from the list; if {@code null}, nothing happens.
     */
    public final void remove(ListNode node)
    {
       
        // Matches by identity. A null or absent node leaves the list and its size unchanged.
        for (ListNode current = head; current != null; current = current.getNext())
        {
            if (current == node)
            {
                if (current == head)
                    head = current.getNext();
                if (current == tail)
                    tail = current.getPrev();
                    
                if (current.getPrev() != null)
                {
                    current.getPrev().setNext(current.getNext());
                }
                
                if (current.getNext() != null)
                {
                    current.getNext().setPrev(current.getPrev());
                    current.setNext(null);
                }
                current.setPrev(null);
                             
                --size;
                return;
            }
        }
    }
    
	/**
     * Removes all elements from the list.
     */
    public final void clear() {
        // Only prev links are cleared, because the walk itself follows next. Nodes keep their next
        // links.
        for (ListNode current = head; current != null; current = current.getNext()) {
            current.setPrev(null);
        }    
        
        head = tail = null;
        size = 0;
    }
}
