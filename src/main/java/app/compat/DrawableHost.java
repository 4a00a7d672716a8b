/*
 * Lets a caller hand a Drawable to whatever implements setDrawable.
 */
package app.compat;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
   void setDrawable(Drawable drawable);
}
