package menu;

import android.content.Context;
import android.view.View;

/**
 * A single list holding the one menu given at construction.
 */
public final class StandardMenuPopup extends MenuPopup {
   public StandardMenuPopup(Context context, MenuBuilder menu, View anchorView, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
      super(context, anchorView, popupStyleAttr, popupStyleRes);
      this.mMenus.add(menu);
   }

   /**
    * The menu is fixed at construction, so another is not added.
    */
   @Override
   public void addMenu(MenuBuilder menu) {
   }
}
