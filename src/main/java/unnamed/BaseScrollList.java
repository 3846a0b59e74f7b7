/*
 * Implements a vertical list of AbstractListNode items kept in a NodeList, with one selected node,
 * key-driven movement, eased scrolling and a scrollbar shown briefly after each move. layoutItems
 * gives each item a slot, its top in content coordinates, and computes contentHeight and
 * maxScroll, and paint draws nothing until it has run. The key methods move the selection and add
 * to scrollVelocity, which tick applies and halves on each call while clamping the offset.
 * idleTimer is set by moves and drained by tick, and it decides whether the scrollbar is drawn.
 */
package unnamed;

import lib.controller.KeyMappingCanvas;

public class BaseScrollList extends Component {

   public NodeList items;
   public AbstractListNode selected;
   /**
    * Content y drawn at originY; tick clamps it to 0 and maxScroll.
    */
   protected int scrollOffset;
   /**
    * Pending scroll distance; tick adds it to scrollOffset and halves it, so the list eases to a
    * stop.
    */
   protected int scrollVelocity;
   protected int contentHeight;
   protected int viewHeight;
   /**
    * Reset to 500 by each move and reduced by elapsed time in tick; the scrollbar is drawn only
    * while it is above zero.
    */
   protected int idleTimer;
   protected int maxScroll;
   /**
    * Largest amount one move may add to scrollVelocity; defaults to the screen height.
    */
   protected int scrollStep;
   protected BaseMenu owner;
   private int originY;
   private int thumbTop;
   private int thumbHeight;
   /**
    * Smallest thumb fraction, so very long content still gives a visible thumb.
    */
   private static final int minThumbSize = FixedMath.divide(1, 10);
   protected boolean wrap;
   private boolean pressed;
   private boolean showScrollbar;
   private boolean laidOut;
   protected boolean swipeActive;
   private boolean pendingRefresh;

   public BaseScrollList(int originY, int viewHeight, BaseMenu owner) {
      this.wrap = false;
      this.pressed = false;
      this.scrollOffset = 0;
      this.idleTimer = 0;
      this.scrollVelocity = 0;
      this.pendingRefresh = false;
      this.swipeActive = false;
      this.originY = originY;
      this.owner = owner;
      this.viewHeight = viewHeight;
      this.items = new NodeList();
      this.scrollStep = KeyMappingCanvas.screenHeight;
   }

   public final void setScrollStep(int step) {
      this.scrollStep = step;
   }

   /**
    * Calls select() on a non-null node but does not deselect the previous one.
    */
   public final void setSelected(AbstractListNode node) {
      this.selected = node;
      if(node != null) {
         this.selected.select();
      }

   }

   public void selectFirst() {
      this.selected = (AbstractListNode)this.items.getHead();
      if(this.selected != null) {
         this.selected.select();
      }

   }

   /**
    * The first item added becomes selected without select() being called, so it is not marked
    * until selectFirst, setSelected or a move.
    */
   public final void addItem(AbstractListNode node) {
      if(this.selected == null) {
         this.selected = node;
      }

      this.items.append(node);
   }

   /**
    * Puts the selection back on the head without calling select() and scrolls to the top.
    */
   public final void resetSelection() {
      this.selected = (AbstractListNode)this.items.getHead();
      this.scrollOffset = 0;
      this.updateThumb();
   }

   public final void removeItem(AbstractListNode node) {
      this.items.remove(node);
   }

   /**
    * Translates by originY minus scrollOffset so slots can be used as y values, and undoes this
    * afterwards. Items ending above the view are skipped, and the loop stops at the first item
    * starting below it, which relies on slots rising in list order as layoutItems assigns them.
    */
   public final void paint(GraphicsWrapper g) {
      if(this.laidOut) {
         int offsetY = this.originY - this.scrollOffset;
         g.translate(0, offsetY);

         for(ListNode node = this.items.getHead(); node != null; node = node.getNext()) {
            AbstractListNode item = (AbstractListNode)node;
            int bottom = this.scrollOffset + this.viewHeight;
            if(item.getSlot() + item.getHeight() >= this.scrollOffset) {
               if (item.getSlot() > bottom) {
                  break;
               }

               item.paint(g, item == this.selected && this.isActive());
            }
         }

         g.translate(0, -offsetY);
         // The thumb is inset one pixel top and bottom, and the short lines on its first and last
         // rows give it rounded ends.
         if(this.showScrollbar && this.idleTimer > 0) {
            int top = this.originY + this.thumbTop + 1;
            int x = KeyMappingCanvas.screenWidth - 4;
            int height = this.thumbHeight - 2;
            g.setColor(11053224);
            g.fillRect(x, top + 1, 4, height - 2);
            g.drawLine(x + 1, top, x + 4 - 2, top);
            g.drawLine(x + 1, top + height - 1, x + 4 - 2, top + height - 1);
         }

      }
   }

   // scrollbar thumb position and size in fixed-point
   protected final void updateThumb() {
      // Skipped until content has been measured. position is the scroll fraction of the scrollable
      // range and thumbSize the visible fraction, raised to minThumbSize; the thumb top moves over
      // the view height less the thumb's share.
      if (this.contentHeight != 0) {
          int thumbSize;
          int position = FixedMath.divide(this.scrollOffset, this.contentHeight - this.viewHeight);
          if ((thumbSize = FixedMath.divide(this.viewHeight, this.contentHeight)) < minThumbSize) {
              thumbSize = minThumbSize;
          }

          this.thumbTop = FixedMath.multiply(position, FixedMath.multiply(this.viewHeight, FixedMath.SCALE - thumbSize));
          this.thumbHeight = FixedMath.multiply(this.viewHeight, thumbSize);
      }
   }

   /**
    * Stacks items with a gap of one: heights 20 and 30 give slots 0 and 21 and a contentHeight of
    * 52. laidOut stays false during the pass, so paint skips a half-built layout.
    */
   public final void layoutItems() {
       this.laidOut = false;
      int slot = 0;

      for(ListNode node = this.items.getHead(); node != null; node = node.getNext()) {
         AbstractListNode item;
         (item = (AbstractListNode)node).setSlot(slot);
         item.update();
         slot += item.getHeight() + 1;
      }

      this.contentHeight = slot;
      // Content that fits resets the scroll and hides the bar, which leaves maxScroll at zero or
      // below.
      if(this.contentHeight > this.viewHeight) {
         this.showScrollbar = true;
         this.updateThumb();
      } else {
          this.scrollOffset = 0;
          this.showScrollbar = false;
      }

      this.maxScroll = this.contentHeight - this.viewHeight;
      this.laidOut = true;
   }

   public final AbstractListNode getSelected() {
      return this.selected;
   }

   /**
    * Keys -4 and -8 are left unhandled so the owner can use them. With no selection every other
    * key is consumed. Key -16 reaches the owner only because moveSelection returns false for it,
    * and it sends "list_select" with the selected node.
    */
   public boolean handleKey(int key) {
       if(key != -4 && key != -8) {
          if(this.selected == null) {
              return true;
          }

          if(this.moveSelection(key, this.swipeActive)) {
              return true;
          }

          if(key == -16) {
              this.owner.onMessage("list_select", new Object[]{this.selected});
              return true;
          }

          return false;
       }

       return false;
   }

   public final void setPressing(boolean pressing) {
      this.swipeActive = pressing;
   }

   /**
    * Keys -1 and -4 move backward and -2 and -8 forward; any other key returns false, and these
    * four return true even when nothing moves. The selection moves only while the current item's
    * edge on that side is inside the view; otherwise the press scrolls toward it by at most
    * scrollStep. Needs a non-null selection.
    */
   protected boolean moveSelection(int key, boolean wrapAround) {
       if(key != -2 && key != -8) {
           if(key == -1 || key == -4) {
               int offset;
               if(this.selected.getSlot() >= this.scrollOffset) {
                   // Key -1 uses getPrev and -4 uses peekPrev.
                   AbstractListNode target = key == -1 ? (AbstractListNode)this.selected.getPrev() : (AbstractListNode)this.selected.peekPrev();
                   if(target != null) {
                       this.selected.deselect();
                       this.selected = target;
                       this.selected.select();
                   } else if(wrapAround) {
                       this.selected.deselect();
                       this.selected = (AbstractListNode)this.items.getTail();
                       this.selected.select();
                       // Wrapping to the tail scrolls so its bottom meets the view bottom, and
                       // cancels any pending velocity.
                       if((offset = this.selected.getSlot() + this.selected.getHeight()) > this.scrollOffset + this.viewHeight) {
                           this.scrollOffset = offset - this.viewHeight;
                       }

                       this.scrollVelocity = 0;
                       this.updateThumb();
                       this.idleTimer = 500;
                       return true;
                   }
               }

               // Example: scrollOffset 100, slot 40 and scrollStep 50 give a gap of 60, capped to
               // 50 and taken from the velocity.
               if(this.selected.getSlot() < this.scrollOffset) {
                   if((offset = this.scrollOffset - this.selected.getSlot()) > this.scrollStep) {
                       offset = this.scrollStep;
                   }

                   this.scrollVelocity -= offset;
               }

               this.idleTimer = 500;
               return true;
           } else {
               return false;
           }
       } else if(this.selected.getSlot() + this.selected.getHeight() <= this.scrollOffset + this.viewHeight) {
           AbstractListNode target = key == -2 ? (AbstractListNode)this.selected.getNext() : (AbstractListNode)this.selected.peekNext();
           if(target != null) {
               this.selected.deselect();
               this.selected = target;
               this.selected.select();
           } else if(wrapAround) {
               this.selected.deselect();
               this.selected = (AbstractListNode)this.items.getHead();
               this.selected.select();
               this.scrollOffset = 0;
               this.scrollVelocity = 0;
               this.updateThumb();
               this.idleTimer = 500;
               return true;
           }
       }

       int offset;
       // An item ending below the view is scrolled in: viewHeight 200, scrollOffset 0, slot 180
       // and height 40 give an overshoot of 20, which is added to the velocity.
       if((offset = this.selected.getSlot() + this.selected.getHeight()) > this.viewHeight + this.scrollOffset) {
           if((offset -= this.viewHeight + this.scrollOffset) > this.scrollStep) {
               offset = this.scrollStep;
           }

           this.scrollVelocity += offset;
       }

       this.idleTimer = 500;
       return true;
   }

   /**
    * Like handleKey but without wrapping or the -16 select, and keys -4 and -8 do move the
    * selection here. With no selection the key is still consumed.
    */
   public boolean handleHeldKey(int key) {
      boolean handled = true;
      if(this.selected == null) {
         return handled;
      } else if(this.moveSelection(key, false)) {
         return handled;
      } else {
         handled = false;
         return handled;
      }
   }

   /**
    * Paint stays disabled until layoutItems runs again.
    */
   public final void clearItems() {
      this.laidOut = false;
      this.items.clear();
      this.selected = null;
   }

   /**
    * With no selection nothing advances, not even idleTimer. Velocity halves by integer division:
    * 40 scrolls 40, 20, 10, 5, 2 and 1, then stops, 78 in total.
    */
   public void tick(int elapsed) {
      if(this.selected == null) {
         return;
      }

      if(this.idleTimer > 0) {
         this.idleTimer -= elapsed;
      }

      if(this.scrollVelocity != 0) {
          this.scrollOffset += this.scrollVelocity;
          this.scrollVelocity /= 2;
          if(this.scrollOffset < 0) {
              this.scrollOffset = 0;
          } else if(this.scrollOffset > this.maxScroll) {
              this.scrollOffset = this.maxScroll;
          }

          this.updateThumb();
      }

      this.selected.tick(elapsed);
   }

   public void activate() {
      super.activate();
   }

   /**
    * The node is deselected but stays the selection for the next activation.
    */
   public final void deactivate() {
      super.deactivate();
      if(this.selected != null) {
         this.selected.deselect();
      }

   }

   /**
    * Items are matched by the decimal text of serial, and every match gets the data, so each match
    * must be an ItemHandler or the cast throws ClassCastException.
    */
   public final void setItemData(String key, byte[] data, AbstractListNode node) {
      for(ListNode current = this.items.getHead(); current != null; current = current.getNext()) {
         AbstractListNode item = (AbstractListNode)current;
         if(String.valueOf(item.serial).equals(key)) {
            ((ItemHandler)item).setData(data);
         }
      }
   }
}
