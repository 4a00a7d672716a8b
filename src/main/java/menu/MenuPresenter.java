/*
 * Callbacks a presenter implements to bind to a menu, rebuild its view, handle submenus and item
 * action views, and learn when menus close.
 */
package menu;

import android.content.Context;

public interface MenuPresenter {
   boolean collapseItemActionView(MenuItemImpl item);

   boolean expandItemActionView(MenuItemImpl item);

   boolean flagActionItems();

   void initForMenu(Context context, MenuBuilder menu);

   void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

   boolean onOpenSubMenu(SubMenuBuilder subMenu);

   void setCallback(MenuPresenterCallback callback);

   void updateMenuView();
}
