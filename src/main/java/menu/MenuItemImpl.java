package menu;

public class MenuItemImpl {
   public final CharSequence mTitle;

   public MenuItemImpl(CharSequence title) {
      this.mTitle = title;
   }

   /**
    * The popup's list shows an item by this text.
    */
   @Override
   public String toString() {
      return String.valueOf(mTitle);
   }
}
