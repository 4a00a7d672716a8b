/*
 * Static wrappers over android.os.Trace for checking tracing and opening a named section.
 */
package tracing;

import android.os.Trace;

public final class TraceSections {
   public static boolean isTracingEnabled() {
      return Trace.isEnabled();
   }

   public static void beginSection(String sectionName) {
      Trace.beginSection(sectionName);
   }
}
