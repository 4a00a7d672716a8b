/*
 * Keeps paints, a path and two gradient tables, ambient and spot, each a colour array with
 * matching stop positions; the static tables are shared by every instance.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import color.ColorHelper;

public final class ShadowPainter {
   public static final float[] ambientStops;
   public static final int[] ambientColors;
   public final Paint ambientPaint = new Paint();
   public final int ambientShadowColor = ColorHelper.withAlpha(-16777216, 68);
   public final Paint clearPaint = new Paint();
   public final Paint fillPaint;
   public final Paint outlinePaint;
   public final Path shadowPath = new Path();
   public static final float[] spotStops;
   public static final int[] spotColors;
   public final int spotShadowColor = ColorHelper.withAlpha(-16777216, 20);
   public final int transparentColor = ColorHelper.withAlpha(-16777216, 0);

   static {
      // Both colour arrays start zero-filled and match their stops arrays in length, 3 and 4.
      ambientColors = new int[3];
      ambientStops = new float[]{0.0F, 0.5F, 1.0F};
      spotColors = new int[4];
      spotStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
   }

   public ShadowPainter() {
      this.ambientPaint.setColor(this.ambientShadowColor);
      this.clearPaint.setColor(0);
      Paint paint = new Paint(4);
      this.fillPaint = paint;
      paint.setStyle(Paint.Style.FILL);
      // The copy constructor takes the fill paint's flags and FILL style, so the outline paint
      // starts out identical to it.
      this.outlinePaint = new Paint(this.fillPaint);
   }
}
