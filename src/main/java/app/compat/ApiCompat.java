/*
 * Groups static wrappers that each pass one argument to a single Android framework method and
 * return its result unchanged, with no state and no required call order. These framework types and
 * accessors exist only on newer platform releases, so callers must check the SDK level before
 * invoking any of them.
 */
package app.compat;

import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;
import android.widget.TextView;

public abstract class ApiCompat {
   public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
      return symbols.getDigitStrings();
   }

   /**
    * The parameter is Object and is cast to Icon, so any other type throws ClassCastException.
    */
   public static int getIconResId(Object icon) {
      return ((Icon)icon).getResId();
   }

   public static int getSafeInsetBottom(DisplayCutout cutout) {
      return cutout.getSafeInsetBottom();
   }

   public static int getSafeInsetLeft(DisplayCutout cutout) {
      return cutout.getSafeInsetLeft();
   }

   public static int getSafeInsetRight(DisplayCutout cutout) {
      return cutout.getSafeInsetRight();
   }

   public static int getSafeInsetTop(DisplayCutout cutout) {
      return cutout.getSafeInsetTop();
   }

   public static int getScaledHoverSlop(ViewConfiguration configuration) {
      return configuration.getScaledHoverSlop();
   }

   public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
      return textView.getTextMetricsParams();
   }

   public static void setFirstBaselineToTopHeight(TextView view, int height) {
      view.setFirstBaselineToTopHeight(height);
   }

   public static boolean shouldShowMenuShortcutsWhenKeyboardPresent(ViewConfiguration configuration) {
      return configuration.shouldShowMenuShortcutsWhenKeyboardPresent();
   }
}
