/*
 * Stands in for AndroidX Startup's exception, under the name AppInitializer uses: a
 * RuntimeException that carries the cause.
 */
package androidx.fragment.app;

public final class t_2 extends RuntimeException {
   public t_2(Throwable cause) {
      super(cause);
   }
}
