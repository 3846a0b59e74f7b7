/*
 * Serves as the base for a screen that owns a MenuPanel, an optional array of ViewDelegate pages
 * and an optional CountdownDialog overlay, and routes keys, ticks and drawing through them.
 * loadMenu turns a JSON description into ActionHandlers, either a list of entries or a single
 * confirm command. When the overlay is visible it gets every key first; otherwise keys go to the
 * menu panel, the confirm action, the current page and page switching, and handleKey adds left and
 * right navigation. pageIndex is shared between the key methods, switchPage and resetPages, and
 * render paints the overlay last so it covers everything else.
 */
package unnamed;

import com.app.ActionFactory;
import com.app.ActionHandler;
import java.util.Hashtable;
import lib.controller.KeyMappingCanvas;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMenu {

   public ActionHandler[] actions;
   public ActionHandler leftAction;
   public ActionHandler rightAction;
   public ActionHandler confirmAction;
   protected BaseMenu parent;
   /**
    * Pages in order, with pageIndex picking the one that receives keys; null means the menu has no
    * pages and every page step is skipped.
    */
   private ViewDelegate[] pages;
   private int pageIndex = 0;
   private String title = "";
   public String name = "";
   private MenuPanel menuPanel = new MenuPanel();
   public CountdownDialog overlay;
   /**
    * Moved down by key -4 and up by key -8 when that side is enabled but has no action; nothing
    * here bounds it.
    */
   public int navLevel;
   public int selectedIndex;
   public boolean leftEnabled;
   public boolean rightEnabled;
   public boolean visible;
   public boolean modal;
   public boolean loop;
   public JSONArray menuItems;
   /**
    * Set by setHoldMode when key -4 or -8 is taken, and cleared together with holdRight by tick
    * once holdTime passes 300.
    */
   private boolean holdLeft;
   private boolean holdRight;
   private int holdTime;


   public BaseMenu() {
      this.visible = false;
      this.loop = false;
   }

   public final void setParent(BaseMenu parent) {
      this.parent = parent;
   }

   public final BaseMenu getParent() {
      return this.parent;
   }

   /**
    * A missing "menu" key throws JSONException. Entry i gets actions[i] and, for lists, a
    * MenuEntry with the same index, so list position and action stay aligned. An empty array gives
    * an empty list and no actions.
    */
   public final void loadMenu(JSONObject json) throws JSONException {
      JSONArray menu = json.getJSONArray("menu");
      this.actions = new ActionHandler[menu.length()];
      if(menu.length() != 1) {
         MenuList list = new MenuList();

         for(int index = 0; index < menu.length(); ++index) {
            JSONObject item;
            ActionHandler action = ActionFactory.create((item = menu.getJSONObject(index)).getJSONObject("action"), this);
            this.actions[index] = action;
            list.addItem(new MenuEntry(index, item.getString("title")));
         }

         this.menuPanel.setMenu(list);
      } else {
         // a single entry becomes the confirm command instead of a list
         JSONObject item;
         ActionHandler action = ActionFactory.create((item = menu.getJSONObject(0)).getJSONObject("action"), this);
         this.actions[0] = action;
         this.confirmAction = action;
         this.setLeftCommand(new MenuCommand(-99999, item.getString("title")));
      }

      // The menu's own "title" becomes the panel's left label in both branches.
      this.menuPanel.leftLabel = json.getString("title");
   }

   public final void addEvent(Event event) {
      this.menuPanel.addListener(event);
   }

   /**
    * The overlay ticks only while visible. Hold window example: after setHoldMode, ticks of 100
    * raise holdTime to 100, 200, 300, 400, and the flags clear on the fourth because the test is
    * strictly greater than 300.
    */
   public void tick(int elapsed) {
      if(this.overlay != null && this.overlay.isVisible()) {
         this.overlay.tick(elapsed);
      }

      if(this.holdLeft || this.holdRight) {
         this.holdTime += elapsed;
          if(this.holdTime > 300) {
              this.holdRight = false;
              this.holdLeft = false;
          }
      }

   }

   public final void setPages(ViewDelegate[] pages) {
      this.pages = pages;
   }

   public void onEnter() {}

   public void onExit() {}

   /**
    * Exactly one flag is set and the timer restarts, so a press on the other side replaces the
    * previous hold.
    */
   private void setHoldMode(boolean left) {
       this.holdLeft = left;
       this.holdRight = !left;
       this.holdTime = 0;
   }

   /**
    * A visible overlay takes every key. Otherwise the order is menu panel, confirm key, current
    * page's handleHeldKey, then page switching. False means nothing used the key.
    */
   public final boolean dispatchKey(int key) {
       boolean handled = true;
       if(this.overlay != null && this.overlay.isVisible()) {
           this.overlay.keyPressed(key);
       } else if(!this.menuPanel.handleKey(key)) {
           if(this.handleSpecialKey(key)) {
               return handled;
           }

           if(this.pages != null) {
               // Unlike handlePageKey, this asks the page's handleHeldKey, and no left or right
               // command runs on this path.
               if(this.pages[this.pageIndex].handleHeldKey(key)) {
                   return handled;
               }

               if(this.switchPage(key)) {
                   return handled;
               }
           }

           return false;
       }

       return handled;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setLeftCommand(MenuCommand command) {
      this.menuPanel.setLeftCommand(command);
   }

   public final void setRightCommand(MenuCommand command) {
      this.menuPanel.setRightCommand(command);
   }

   public void onMessage(String message, Object[] args) {}

   /**
    * Replaces any current overlay with a new DownloadPopup, so keys and drawing go to it while it
    * is visible; the last flag is true only for tag "load_download".
    */
   public final void showLoading(String url, String method, Hashtable params, boolean post, String tag) {
      DownloadPopup popup = new DownloadPopup("Loading...", this);
      this.overlay = popup;
      popup.load(url, method, "", post, params, "load_download".equals(tag));
   }

   public void onEvent(Response response) {}

   public void onFocusChanged(boolean focused) {}

   /**
    * Routes like dispatchKey up to the panel, then records a hold for enabled keys -4 and -8
    * before the confirm action or a page can consume them, so the hold starts even when one of
    * those takes the key.
    */
   public boolean handleKey(int key) {
      boolean handled = true;
      if(this.overlay != null && this.overlay.isVisible()) {
         this.overlay.keyPressed(key);
      } else if(!this.menuPanel.handleKey(key)) {
         if(this.leftEnabled && key == -4) {
            this.setHoldMode(true);
         }

         if(this.rightEnabled && key == -8) {
            this.setHoldMode(false);
         }

         if(this.handleSpecialKey(key)) {
            return handled;
         }

         if(this.handlePageKey(key)) {
            return handled;
         }

         // Reached only when neither the confirm action nor the page used the key. With an action
         // on that side it runs; without one navLevel moves and onFocusChanged(false) is called. A
         // disabled side returns false.
         if(key == -4 || key == -8) {
            if(this.leftEnabled && key == -4) {
               if(this.leftAction != null) {
                  this.leftAction.execute();
               } else {
                  --this.navLevel;
                  this.onFocusChanged(false);
               }

               return handled;
            }

            if(this.rightEnabled && key == -8) {
               if(this.rightAction != null) {
                  this.rightAction.execute();
               } else {
                  ++this.navLevel;
                  this.onFocusChanged(false);
               }

               return handled;
            }

            return false;
         }

         return false;
      }

      return handled;
   }

   /**
    * Key -16 runs confirmAction, which loadMenu sets for a one-entry menu; without it the key
    * passes on.
    */
   private boolean handleSpecialKey(int key) {
      if(key == -16 && this.confirmAction != null) {
          this.confirmAction.execute();
          return true;
      } else {
         return false;
      }
   }

   /**
    * Does nothing when pages is null; otherwise the current page's handleKey gets the first
    * chance, then switchPage.
    */
   public final boolean handlePageKey(int key) {
      if(this.pages != null) {
          if(this.pages[this.pageIndex].handleKey(key)) {
              return true;
          }

          if(this.switchPage(key)) {
              return true;
          }
      }

       return false;
   }

   /**
    * Key -1 steps back and -2 forward; the old page gets onHide before the index moves and the new
    * one onShow after. At either end it returns false, so with three pages at index 2, key -2
    * falls through unhandled.
    */
   private boolean switchPage(int key) {
      if(key == -1) {
          if(this.pageIndex > 0) {
              this.pages[this.pageIndex].onHide();
              --this.pageIndex;
              this.pages[this.pageIndex].onShow();
              return true;
          }
      } else if(key == -2 && this.pageIndex < this.pages.length - 1) {
          this.pages[this.pageIndex].onHide();
          ++this.pageIndex;
          this.pages[this.pageIndex].onShow();
          return true;
      }

      return false;
    }

   /**
    * Returns to the first page whatever value is passed, calling onShow on page 0 and onHide on
    * the rest. setPages must have run first, since the length is read without a null check.
    */
   public final void resetPages(int page) {
       this.pageIndex = 0;

       for(int index = 0; index < this.pages.length; ++index) {
           if(index == this.pageIndex) {
               this.pages[this.pageIndex].onShow();
           } else {
               this.pages[index].onHide();
           }
       }

   }

   public final boolean isBusy(int key) {
      return false;
   }

   /**
    * Paints the background and header first, then the pages, then the header again when a title is
    * shown so the pages cannot cover it, then the panel and arrows, with the overlay last.
    */
   public final void render(GraphicsWrapper g, boolean active) {
       g.setColor(UiTheme.backgroundColor);
       g.fillRect(0, 0, KeyMappingCanvas.screenWidth, KeyMappingCanvas.screenHeight);
       g.drawImage(UiTheme.headBackground, 0, 0, 0);
       this.renderPages(g);
       if(!this.title.equals("") && !this.title.equals("Main Menu")) {
           g.drawImage(UiTheme.headBackground, 0, 0, 0);
           g.setFont(KeyMappingCanvas.getBoldFont());
           g.setColor(0);
           g.drawText(this.title, 5, KeyMappingCanvas.getBoldFont().getHeight() / 4, 0);
       } else if(this.title.equals("Main Menu")) {
           g.drawImage(UiTheme.headBackground, 0, 0, 0);
           // The vertical offset is a quarter of the spare header height: a 40-pixel header with a
           // 20-pixel image gives 5.
           int decorY = (UiTheme.headerHeight - UiTheme.decorImage.getHeight()) / 4;
           g.drawImage(UiTheme.decorImage, 0, decorY, 0);
       }

       this.menuPanel.paint(g);
       if(this.leftEnabled) {
           g.drawImage(UiTheme.arrowLeftImage, UiTheme.arrowLeftX, UiTheme.arrowY, 0);
       }

       if(this.rightEnabled) {
           g.drawImage(UiTheme.arrowRightImage, UiTheme.arrowRightX, UiTheme.arrowY, 0);
       }

       this.renderOverlay(g);
   }

    protected void renderOverlay(GraphicsWrapper g) {
        if(this.overlay != null) {
            this.overlay.paint(g);
        }

    }

   /**
    * Pages are drawn from last to first, so page 0 is painted last and lies on top where pages
    * overlap.
    */
   public void renderPages(GraphicsWrapper g) {
       if(this.pages != null) {
           for(int index = this.pages.length - 1; index >= 0; --index) {
               this.pages[index].render(g);
           }

       }
   }
}
