/*
 * Stands in for AndroidX Startup's exception, which AppInitializer throws: a RuntimeException
 * that carries the cause.
 */
package androidx.startup;

public final class StartupException extends RuntimeException {
   public StartupException(Throwable cause) {
      super(cause);
   }
}
