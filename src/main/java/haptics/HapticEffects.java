package haptics;

import android.os.VibrationEffect;

/**
 * The effects that WebAppInterface.triggerHaptic plays, built with API 26 calls: a strong short
 * pulse, a double pulse for success and a faint tick.
 */
public final class HapticEffects {
   public static VibrationEffect heavy() {
      return VibrationEffect.createOneShot(40L, 255);
   }

   public static VibrationEffect success() {
      return VibrationEffect.createWaveform(new long[]{0L, 30L, 60L, 30L}, new int[]{0, 160, 0, 255}, -1);
   }

   public static VibrationEffect light() {
      return VibrationEffect.createOneShot(15L, 80);
   }
}
