package menu;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of titled items, kept in the order they were added.
 */
public class MenuBuilder {
   public final List<MenuItemImpl> mItems = new ArrayList<>();

   public MenuItemImpl add(CharSequence title) {
      MenuItemImpl item = new MenuItemImpl(title);
      mItems.add(item);
      return item;
   }
}
