package menu;

import android.content.Context;
import android.view.View;

/**
 * A popup for large displays that lists every menu added to it.
 */
public final class CascadingMenuPopup extends MenuPopup {
   public CascadingMenuPopup(Context context, View anchorView, int popupStyleAttr, int popupStyleRes, boolean overflowOnly) {
      super(context, anchorView, popupStyleAttr, popupStyleRes);
   }

   @Override
   public void addMenu(MenuBuilder menu) {
      this.mMenus.add(menu);
   }
}
