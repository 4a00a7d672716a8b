package pool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fixed-size pool: release keeps instances until the array is full, and acquire hands back the
 * last one kept.
 */
public class SimplePool {
   private final Object[] mPool;
   private int mPoolSize;

   public SimplePool(int maxPoolSize) {
      this.mPool = new Object[maxPoolSize];
   }

   @Nullable
   public Object acquire() {
      if (mPoolSize == 0) {
         return null;
      }
      Object instance = mPool[--mPoolSize];
      mPool[mPoolSize] = null;
      return instance;
   }

   public boolean release(@NonNull Object instance) {
      if (mPoolSize == mPool.length) {
         return false;
      }
      mPool[mPoolSize++] = instance;
      return true;
   }
}
