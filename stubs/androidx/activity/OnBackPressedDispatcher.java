/*
 * Stands in for AndroidX Activity's OnBackPressedDispatcher: the newest enabled callback takes a
 * back press, and with none the activity's own back handling runs.
 */
package androidx.activity;

import android.app.Activity;

import java.util.ArrayDeque;

public final class OnBackPressedDispatcher {
   private final Runnable mFallbackOnBackPressed;
   private final ArrayDeque<OnBackPressedCallback> mCallbacks = new ArrayDeque<>();

   public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
      mFallbackOnBackPressed = fallbackOnBackPressed;
   }

   public void addCallback(Activity owner, OnBackPressedCallback callback) {
      mCallbacks.addFirst(callback);
   }

   public void onBackPressed() {
      for (OnBackPressedCallback callback : mCallbacks) {
         if (callback.isEnabled()) {
            callback.handleOnBackPressed();
            return;
         }
      }
      mFallbackOnBackPressed.run();
   }
}
