/*
 * Keyboard-driven scrolling list over AbstractListNode items kept in the inherited items chain.
 * handleKey gives the selected node the first chance at each key, then moves the selection or the
 * scroll for -2 and -1, and reports -16 to the owner as list_select. moveSelection never changes
 * scrollOffset itself; it adds to scrollVelocity, and tick adds that velocity to the offset,
 * halves it and clamps the offset to 0..maxScroll. Selection jumps to a neighbour only once the
 * pending velocity will bring that neighbour's edge into view.
 */
package unnamed;

/**
 * Scrolling list. Key presses add to scrollVelocity, which tick applies. The selection moves
 * only to items within reach of the view.
 */
public final class ScrollList extends BaseScrollList
{
    public ScrollList(final int x, final int y, final BaseMenu baseMenu) {
        super(x, y, baseMenu);
    }
    
    /**
     * Held keys move the same way as presses but skip the selected node's own handling.
     */
    @Override
    public final boolean handleHeldKey(final int keyCode) {
        return this.moveSelection(keyCode, false);
    }
    
    @Override
    public final boolean handleKey(final int keyCode) {
        // The selected node gets each key first.
        if (this.selected != null && this.selected.handleKey(keyCode)) {
            return true;
        }
        // -4 and -8 are left to the caller.
        if (keyCode != -4 && keyCode != -8) {
            if (this.moveSelection(keyCode, this.swipeActive)) {
                return true;
            }
            if (keyCode == -16) {
                // Sends the selected node, which may be null, in a one-element array.
                this.owner.onMessage("list_select", new Object[] { this.selected });
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Returns true when the key was -2 or -1 and it scrolled or moved, false when there was
     * nothing further to reach. No single press adds more than scrollStep.
     */
    protected final boolean moveSelection(final int keyCode, final boolean swipe) {
        int delta;
        if (keyCode == -2) {
            // Restarts idleTimer, which tick counts down.
            this.idleTimer = 500;
            if (this.selected == null) {
                // Scrolls down by what remains below the view, at most scrollStep: content 1000,
                // offset 600 and view 300 leave 100, so a step of 40 adds 40.
                delta = this.contentHeight - (this.scrollOffset + this.viewHeight);
                if (delta > 0) {
                    if (delta > this.scrollStep) {
                        delta = this.scrollStep;
                    }
                }
                else {
                    delta = 0;
                }
                this.scrollVelocity += delta;
                return true;
            }
            // The selected node is fully visible, so look ahead for the next done node, else the
            // next node.
            if (this.selected.getSlot() + this.selected.getHeight() <= this.scrollOffset + this.viewHeight) {
                final AbstractListNode nextDone;
                if ((nextDone = (AbstractListNode)this.selected.findNextDone()) != null) {
                    // Scrolls just enough to bring its bottom into view, up to scrollStep, and
                    // selects it only if the pending velocity will show it whole. With view 300,
                    // offset 0 and step 40, a bottom at 330 adds 30 and selects at once; a bottom
                    // at 400 adds 40 and waits for later presses.
                    if ((delta = nextDone.getSlot() + nextDone.getHeight()) > this.viewHeight + this.scrollOffset) {
                        final int overflow = delta - (this.viewHeight + this.scrollOffset);
                        if (overflow > this.scrollStep) {
                            this.scrollVelocity += this.scrollStep;
                        }
                        else {
                            this.scrollVelocity += overflow;
                        }
                    }
                    if (delta <= this.scrollOffset + this.viewHeight + this.scrollVelocity) {
                        this.selected.deselect();
                        this.selected = nextDone;
                        this.selected.select();
                    }
                    return true;
                }
                final AbstractListNode next;
                // A next node found this way is only scrolled toward, never selected; when it
                // already fits, longer content still scrolls a full step.
                if ((next = (AbstractListNode)this.selected.getNext()) != null) {
                    if ((delta = next.getSlot() + next.getHeight()) > this.scrollOffset + this.viewHeight) {
                        final int overflow = delta - (this.viewHeight + this.scrollOffset);
                        if (overflow > this.scrollStep) {
                            this.scrollVelocity += this.scrollStep;
                        }
                        else {
                            this.scrollVelocity += overflow;
                        }
                    }
                    else if (this.contentHeight > this.viewHeight) {
                        this.scrollVelocity += this.scrollStep;
                    }
                    return true;
                }
                return false;
            }
            else {
                // The selected node runs below the view, so scroll on within it before leaving it.
                if ((delta = this.selected.getSlot() + this.selected.getHeight()) > this.scrollOffset + this.viewHeight) {
                    final int overflow = delta - (this.viewHeight + this.scrollOffset);
                    if (overflow > this.scrollStep) {
                        this.scrollVelocity += this.scrollStep;
                    }
                    else {
                        this.scrollVelocity += overflow;
                    }
                }
                return true;
            }
        }
        if (keyCode == -1) {
            this.idleTimer = 500;
            if (this.selected == null) {
                this.scrollVelocity -= this.scrollStep;
                return true;
            }
            // The selected node's top is visible: move to the previous node, scrolling up by at
            // most scrollStep and selecting it once its top will be in view.
            if (this.selected.getSlot() >= this.scrollOffset) {
                AbstractListNode prev = null;
                if (keyCode == -1) {
                    prev = (AbstractListNode)this.selected.getPrev();
                }
                if (prev != null) {
                    if (prev.getSlot() < this.scrollOffset) {
                        delta = this.scrollOffset - prev.getSlot();
                        if (delta > this.scrollStep) {
                            this.scrollVelocity -= this.scrollStep;
                        }
                        else {
                            this.scrollVelocity -= delta;
                        }
                    }
                    if (prev.getSlot() >= this.scrollOffset + this.scrollVelocity) {
                        this.selected.deselect();
                        this.selected = prev;
                        this.selected.select();
                    }
                    return true;
                }
                final AbstractListNode prevDone;
                // With no previous node, scrolls up toward findPrevDone's node without selecting
                // it.
                if ((prevDone = (AbstractListNode)this.selected.findPrevDone()) != null) {
                    // When that node is already visible or more than a step away, a full step is
                    // taken.
                    if (prevDone.getSlot() < this.scrollOffset && (delta = this.scrollOffset - prevDone.getSlot()) <= this.scrollStep) {
                        this.scrollVelocity -= delta;
                    }
                    else {
                        this.scrollVelocity -= this.scrollStep;
                    }
                    return true;
                }
                return false;
            }
            else {
                // The selected node's top is above the view, so scroll up within it first.
                if (this.selected.getSlot() < this.scrollOffset) {
                    delta = this.scrollOffset - this.selected.getSlot();
                    if (delta > this.scrollStep) {
                        this.scrollVelocity -= this.scrollStep;
                    }
                    else {
                        this.scrollVelocity -= delta;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final void selectFirst() {
        // Selects the head of items, or leaves no selection when the list is empty.
        if ((this.selected = (AbstractListNode)this.items.getHead()) != null) {
            this.selected.select();
        }
    }
    
    @Override
    public final void activate() {
        super.activate();
        // Re-selects the remembered node on activation if it is done.
        if (this.selected != null && this.selected.isDone()) {
            this.selected.select();
        }
    }
    
    @Override
    public final void tick(final int elapsed) {
        if (this.idleTimer > 0) {
            this.idleTimer -= elapsed;
        }
        // Applies the velocity and then halves it with integer division, so a velocity of 40 moves
        // the offset 40, 20, 10, 5, 2 and 1, 78 in all, before stopping; the offset is then
        // clamped to 0..maxScroll and the thumb updated.
        if (this.scrollVelocity != 0) {
            this.scrollOffset += this.scrollVelocity;
            this.scrollVelocity /= 2;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            else if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
            this.updateThumb();
        }
        if (this.selected != null) {
            // The selected node gets each tick too.
            this.selected.tick(elapsed);
        }
    }
}
