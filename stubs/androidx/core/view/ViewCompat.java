/*
 * Stands in for AndroidX Core's ViewCompat.
 */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
   public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
      // A null listener is wrapped here and fails when insets are dispatched; AndroidX clears the
      // view's listener instead.
      view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).toWindowInsets());
   }
}
