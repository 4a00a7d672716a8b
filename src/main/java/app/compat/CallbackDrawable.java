/*
 * Abstract drawable that is also a Drawable.Callback and accepts a replacement drawable.
 */
package app.compat;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, DrawableHost {
   public abstract void setDrawable(Drawable drawable);
}
