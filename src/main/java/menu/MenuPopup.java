/*
 * Collects menus, flattens their items into one list when shown, and displays them in a
 * ListPopupWindow anchored to a view. Subclasses decide through addMenu which menus enter mMenus,
 * and show reads that list at call time, so a menu added after show appears only on the next show.
 * The window reports its dismissal to this object, which hands it on to whatever listener was set.
 * Gravity, offsets and anchor go straight to the window, while the other setters only record
 * values in fields.
 */
package menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of its menus in a ListPopupWindow at the anchor and reports its dismissal.
 */
public abstract class MenuPopup implements PopupWindow.OnDismissListener {
   public final Context mContext;
   public final ListPopupWindow mPopup;
   public final List<MenuBuilder> mMenus = new ArrayList<>();
   public Rect mEpicenterBounds;
   public boolean mShowTitle;
   public boolean mForceShowIcon;
   public MenuPresenterCallback mCallback;
   private PopupWindow.OnDismissListener mOnDismissListener;

   MenuPopup(Context context, View anchorView, int popupStyleAttr, int popupStyleRes) {
      this.mContext = context;
      // The null AttributeSet means the window takes its look only from the given style attribute
      // and style resource.
      this.mPopup = new ListPopupWindow(context, null, popupStyleAttr, popupStyleRes);
      this.mPopup.setAnchorView(anchorView);
      // Registering this object as the window's listener is what lets onDismiss below forward each
      // dismissal.
      this.mPopup.setOnDismissListener(this);
   }

   public abstract void addMenu(MenuBuilder menu);

   public void setAnchorView(View anchorView) {
      this.mPopup.setAnchorView(anchorView);
   }

   public void setCallback(MenuPresenterCallback callback) {
      this.mCallback = callback;
   }

   public void setForceShowIcon(boolean forceShowIcon) {
      this.mForceShowIcon = forceShowIcon;
   }

   public void setGravity(int gravity) {
      this.mPopup.setDropDownGravity(gravity);
   }

   public void setHorizontalOffset(int x) {
      this.mPopup.setHorizontalOffset(x);
   }

   public void setVerticalOffset(int y) {
      this.mPopup.setVerticalOffset(y);
   }

   public void setShowTitle(boolean showTitle) {
      this.mShowTitle = showTitle;
   }

   public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
      this.mOnDismissListener = listener;
   }

   public void show() {
      // A fresh list on each call keeps menu order and item order within each menu; for example,
      // menus of 2 and 3 items give 5 rows, the first menu's 2 on top.
      List<MenuItemImpl> items = new ArrayList<>();
      for (MenuBuilder menu : this.mMenus) {
         items.addAll(menu.mItems);
      }
      // simple_list_item_1 shows each row by its toString, which for MenuItemImpl is its title.
      this.mPopup.setAdapter(new ArrayAdapter<>(this.mContext, android.R.layout.simple_list_item_1, items));
      this.mPopup.setEpicenterBounds(this.mEpicenterBounds);
      this.mPopup.show();
   }

   public boolean isShowing() {
      return this.mPopup.isShowing();
   }

   @Override
   public void onDismiss() {
      // With no listener set, the dismissal is simply dropped.
      if (this.mOnDismissListener != null) {
         this.mOnDismissListener.onDismiss();
      }
   }
}
