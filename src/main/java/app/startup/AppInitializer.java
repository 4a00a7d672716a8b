/*
 * Creates startup components once per process, ordered by their declared dependencies. getInstance
 * returns a lazily built singleton; discoverComponents collects StartupComponent classes named in
 * a metadata Bundle and passes each to initializeComponent. That method builds dependencies first,
 * detects cycles through the set of classes still in progress, and caches each create result in
 * components, keyed by class. Both methods synchronize on the instance, so one pass runs at a
 * time.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import com.drarefen.mobile.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tracing.TraceSections;

public final class AppInitializer {
   public static volatile AppInitializer sInstance;
   public static final Object lock = new Object();
   public final Context appContext;
   public final HashMap components;
   public final HashSet discoveredComponents;

   public AppInitializer(Context context) {
      // Keeping the application context means every component's create call receives it, not
      // whatever context reached getInstance first.
      this.appContext = context.getApplicationContext();
      this.discoveredComponents = new HashSet();
      this.components = new HashMap();
   }

   public static AppInitializer getInstance(Context context) {
      // Double-checked locking on the volatile field: only the first caller's context is used, and
      // later contexts are ignored.
      if (sInstance == null) {
         synchronized (lock) {
            if (sInstance == null) {
               sInstance = new AppInitializer(context);
            }
         }
      }

      return sInstance;
   }

   /**
    * Null metadata does nothing. Only keys whose value equals the androidx_startup string are
    * loaded as classes, and classes that are not StartupComponent are skipped. A class that cannot
    * be found stops the whole pass, wrapped in StartupException.
    */
   public final synchronized void discoverComponents(Bundle metadata) {
      String startupValue = this.appContext.getString(R.string.androidx_startup);
      if (metadata != null) {
         try {
            // One in-progress set spans the whole pass, so a dependency chain started by one
            // component is tracked through all nested calls.
            HashSet initializing = new HashSet();
            Iterator iterator = metadata.keySet().iterator();

            while(iterator.hasNext()) {
               String key = (String)iterator.next();
               if (startupValue.equals(metadata.getString(key, (String)null))) {
                  Class component = Class.forName(key);
                  if (StartupComponent.class.isAssignableFrom(component)) {
                     this.discoveredComponents.add(component);
                  }
               }
            }

            // discoveredComponents keeps growing across calls; classes already created are served
            // from the cache instead of being rebuilt.
            iterator = this.discoveredComponents.iterator();

            while(iterator.hasNext()) {
               this.initializeComponent((Class)iterator.next(), initializing);
            }
         } catch (ClassNotFoundException e) {
            throw new StartupException(e);
         }
      }

   }

   public final synchronized Object initializeComponent(Class component, HashSet initializing) {
      boolean tracing = TraceSections.isTracingEnabled();
      try {
         if (tracing) {
            TraceSections.beginSection(component.getSimpleName());
         }

         // Example: A depends on B and B on A. A enters the set, then B enters, B asks for A, and
         // this check throws; the catch in each enclosing frame wraps it, so the caller sees a
         // StartupException.
         if (initializing.contains(component)) {
            StringBuilder message = new StringBuilder("Cannot initialize ");
            message.append(component.getName());
            message.append(". Cycle detected.");
            throw new IllegalStateException(message.toString());
         }

         if (!this.components.containsKey(component)) {
            initializing.add(component);
            try {
               // Needs a no-argument constructor; a missing one or a throwing constructor ends up
               // as StartupException.
               StartupComponent instance = (StartupComponent)component.getDeclaredConstructor().newInstance();
               List dependencies = instance.dependencies();
               if (!dependencies.isEmpty()) {
                  for (Object dependency : dependencies) {
                     if (!this.components.containsKey(dependency)) {
                        this.initializeComponent((Class)dependency, initializing);
                     }
                  }
               }

               Object result = instance.create(this.appContext);
               initializing.remove(component);
               this.components.put(component, result);
               return result;
            } catch (Throwable e) {
               throw new StartupException(e);
            }
         }

         return this.components.get(component);
      } finally {
         // The section is ended whether or not tracing was enabled.
         Trace.endSection();
      }
   }
}
