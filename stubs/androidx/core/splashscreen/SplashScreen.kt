// Stands in for AndroidX Core's SplashScreen: on API 31 and up the platform shows the launch
// splash itself, so installing it changes nothing.
package androidx.core.splashscreen

import android.app.Activity

class SplashScreen private constructor() {
    companion object {
        @JvmStatic
        fun Activity.installSplashScreen(): SplashScreen = SplashScreen()
    }
}
