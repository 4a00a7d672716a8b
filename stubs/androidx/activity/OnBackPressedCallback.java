/*
 * Stands in for AndroidX Activity's OnBackPressedCallback.
 */
package androidx.activity;

public abstract class OnBackPressedCallback {
   /**
    * Fixed at construction here; the AndroidX class can change it through setEnabled.
    */
   private final boolean mEnabled;

   public OnBackPressedCallback(boolean enabled) {
      mEnabled = enabled;
   }

   public final boolean isEnabled() {
      return mEnabled;
   }

   public abstract void handleOnBackPressed();
}
