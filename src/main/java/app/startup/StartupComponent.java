package app.startup;

import android.content.Context;

import java.util.List;

/**
 * A component that AppInitializer creates once, after the components it depends on.
 */
public interface StartupComponent<T> {
   T create(Context context);

   List<Class<? extends StartupComponent<?>>> dependencies();
}
