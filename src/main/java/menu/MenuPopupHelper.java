/*
 * Builds and shows a dropdown popup for one MenuBuilder anchored to a view. getPopup creates the
 * popup on first use, picking a cascading or a standard variant by the device's smaller screen
 * side, and copies the helper's current gravity, icon, callback and dismiss listener into it.
 * showPopup then sets the title, offsets and touch epicenter before showing it. onDismiss drops
 * the cached popup, so settings changed after a dismissal take effect on the next getPopup, while
 * changes made while a popup exists do not reach it.
 */
package menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.drarefen.mobile.R;

public class MenuPopupHelper {
   /**
    * Side of the square epicenter box in dp; showPopup converts it to pixels and centres it on the
    * offset point.
    */
   private static final int TOUCH_EPICENTER_SIZE_DP = 48;
   public View mAnchorView;
   public final Context mContext;
   public int mDropDownGravity;
   public boolean mForceShowIcon;
   public final MenuPopupDismissListener mInternalOnDismissListener;
   public final MenuBuilder mMenu;
   @Nullable
   public MenuPresenterCallback mPresenterCallback;
   @Nullable
   public MenuPopup mPopup;
   @Nullable
   public PopupWindow.OnDismissListener mOnDismissListener;
   public final int mPopupStyleAttr;
   public final int mPopupStyleRes;
   public final boolean mOverflowOnly;

   public MenuPopupHelper(@NonNull Context context, @NonNull MenuBuilder menu, @NonNull View anchorView, boolean overflowOnly, @AttrRes int popupStyleAttr, @StyleRes int popupStyleRes) {
      // Gravity.START resolves to left or right according to the anchor's layout
      // direction.
      this.mDropDownGravity = Gravity.START;
      this.mInternalOnDismissListener = new MenuPopupDismissListener(this);
      this.mContext = context;
      this.mMenu = menu;
      this.mAnchorView = anchorView;
      this.mOverflowOnly = overflowOnly;
      this.mPopupStyleAttr = popupStyleAttr;
      this.mPopupStyleRes = popupStyleRes;
   }

   public final void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
      MenuPopup popup = this.getPopup();
      popup.setShowTitle(showTitle);
      if (useOffsets) {
         int horizontalOffset;
         // Masking with 7 keeps only the horizontal gravity bits once START/END have been
         // resolved, and 5 is RIGHT; right-aligned popups are shifted left by the anchor width,
         // e.g. xOffset 100 with a 40 px wide anchor gives 60.
         if ((Gravity.getAbsoluteGravity(this.mDropDownGravity, this.mAnchorView.getLayoutDirection()) & 7) == 5) {
            horizontalOffset = xOffset - this.mAnchorView.getWidth();
         } else {
            horizontalOffset = xOffset;
         }

         popup.setHorizontalOffset(horizontalOffset);
         popup.setVerticalOffset(yOffset);
         // Half the box in pixels: at density 2.0, 48 * 2.0 / 2 = 48, so the epicenter spans 96 px
         // around (horizontalOffset, yOffset).
         int halfSize = (int)(TOUCH_EPICENTER_SIZE_DP * this.mContext.getResources().getDisplayMetrics().density / 2.0F);
         popup.mEpicenterBounds = new Rect(horizontalOffset - halfSize, yOffset - halfSize, horizontalOffset + halfSize, yOffset + halfSize);
      }

      popup.show();
   }

   @NonNull
   public final MenuPopup getPopup() {
      // Settings are copied only at creation, so later changes to mForceShowIcon, mDropDownGravity
      // or mPresenterCallback are not applied to a popup that already exists.
      if (this.mPopup == null) {
         Display display = ((WindowManager)this.mContext.getSystemService("window")).getDefaultDisplay();
         Point size = new Point();
         // getRealSize includes the system bars, and taking the smaller side keeps the
         // cascading-or-standard choice the same in both orientations.
         display.getRealSize(size);

         int smallestWidth = Math.min(size.x, size.y);
         MenuPopup popup;
         if (smallestWidth >= this.mContext.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
            popup = new CascadingMenuPopup(this.mContext, this.mAnchorView, this.mPopupStyleAttr, this.mPopupStyleRes, this.mOverflowOnly);
         } else {
            popup = new StandardMenuPopup(this.mContext, this.mMenu, this.mAnchorView, this.mPopupStyleAttr, this.mPopupStyleRes, this.mOverflowOnly);
         }

         popup.addMenu(this.mMenu);
         popup.setOnDismissListener(this.mInternalOnDismissListener);
         popup.setAnchorView(this.mAnchorView);
         popup.setCallback(this.mPresenterCallback);
         popup.setForceShowIcon(this.mForceShowIcon);
         popup.setGravity(this.mDropDownGravity);
         this.mPopup = popup;
      }

      return this.mPopup;
   }

   /**
    * False before the first getPopup and after onDismiss has cleared the cached popup.
    */
   public final boolean isShowing() {
      boolean showing;
      if (this.mPopup != null && this.mPopup.isShowing()) {
         showing = true;
      } else {
         showing = false;
      }

      return showing;
   }

   public void onDismiss() {
      // Clearing the cache makes the next getPopup build a fresh popup with the current settings.
      this.mPopup = null;
      if (this.mOnDismissListener != null) {
         this.mOnDismissListener.onDismiss();
      }

   }
}
