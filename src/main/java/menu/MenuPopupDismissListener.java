/*
 * Forwards a popup window's dismissal to the MenuPopupHelper it was built with.
 */
package menu;

import android.widget.PopupWindow;

public final class MenuPopupDismissListener implements PopupWindow.OnDismissListener {
   public final MenuPopupHelper helper;

   public MenuPopupDismissListener(MenuPopupHelper helper) {
      this.helper = helper;
   }

   @Override
   public void onDismiss() {
      this.helper.onDismiss();
   }
}
