/*
 * Stands in for AndroidX Core's WindowInsetsCompat, wrapping the framework's WindowInsets.
 */
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
   private final WindowInsets mInsets;

   WindowInsetsCompat(WindowInsets insets) {
      mInsets = insets;
   }

   public Insets getInsets(int typeMask) {
      return Insets.toCompatInsets(mInsets.getInsets(typeMask));
   }

   public WindowInsets toWindowInsets() {
      return mInsets;
   }

   public static final class Type {
      /**
       * Returns the platform mask directly, whereas AndroidX keeps its own type bits and maps them
       * to the platform's in getInsets.
       */
      public static int systemBars() {
         return WindowInsets.Type.systemBars();
      }
   }
}
