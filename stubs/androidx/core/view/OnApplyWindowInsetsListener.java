/*
 * Stands in for AndroidX Core's OnApplyWindowInsetsListener.
 */
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
   WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
