/*
 * Object pool that passes 12 to SimplePool and runs acquire and release under one shared lock
 * object, so calls from different threads are serialized.
 */
package pool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SynchronizedPool extends SimplePool {

   public final @NonNull Object lock = new Object();

   public SynchronizedPool() {
      super(12);
   }

   @Nullable
   @Override
   public final Object acquire() {
      synchronized (lock) {
         return super.acquire();
      }
   }

   @Override
   public final boolean release(@NonNull final Object instance) {
      synchronized (lock) {
         return super.release(instance);
      }
   }
}
