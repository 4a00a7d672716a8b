/*
 * Bridges page script in a WebView to the hosting activity: each @JavascriptInterface method is
 * callable from JavaScript, and WebView invokes these on a background thread rather than the UI
 * thread. Methods that touch views, toasts or permission launchers post their work with
 * runOnUiThread, either as a lambda or as a WebAppRunnable holding the bridge, while the getters
 * and triggerHaptic run directly on the calling thread.
 */
package com.drarefen.mobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import haptics.HapticEffects;

import databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

import webview.WebAppRunnable;

public final class WebAppInterface {
   private final MainActivity activity;

   public WebAppInterface(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Opens this app's system details settings screen through a package: URI built from the running
    * package name, and shows a failure toast when no activity handles it.
    */
   public static final void runOpenAppSettings(WebAppInterface bridge) {
      MainActivity activity = bridge.activity;

      Intent intent;
      try {
         intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), (String)null));
      } catch (ActivityNotFoundException e) {
         activity.showToast(R.string.settings_open_failed);
         return;
      }

      try {
         activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         activity.showToast(R.string.settings_open_failed);
      }
   }

   public static final void runRequestLocationPermission(WebAppInterface bridge) {
      MainActivity activity = bridge.activity;
      // The permission request is launched only when access is not yet granted, so repeated calls
      // from the page do nothing once it is given.
      if (!activity.hasLocationPermission()) {
         activity.locationPermissionLauncher.launch(MainActivity.locationPermissions);
      }
   }

   private static final void runShowToast(WebAppInterface bridge, String message) {
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(bridge.activity, message, 0).show();
   }

   @JavascriptInterface
   public final String getAppVersion() {
      // The version is a fixed string and is not read from the installed package.
      return "1.1.1";
   }

   @JavascriptInterface
   public final boolean isNativeApp() {
      return true;
   }

   @JavascriptInterface
   public final boolean hasLocationPermission() {
      return this.activity.hasLocationPermission();
   }

   @JavascriptInterface
   public final void requestLocationPermission() {
      // Queued on the UI thread instead of running on the bridge thread; the call returns before
      // the request starts, so script learns the outcome only by calling hasLocationPermission
      // later.
      this.activity.runOnUiThread(new WebAppRunnable(this, 1));
   }

   @JavascriptInterface
   public final void openAppSettings() {
      this.activity.runOnUiThread(new WebAppRunnable(this, 0));
   }

   @JavascriptInterface
   public final void setSwipeRefreshEnabled(boolean enabled) {
      // hasPendingError is set to the opposite of enabled. binding must already exist, or
      // Intrinsics.throwUninitializedPropertyAccessException is called.
      this.activity.runOnUiThread(() -> {
         // Example: enabled true while the page is scrolled to y = 120 still disables the layout,
         // while at y = 0 it enables it; enabled false always disables it.
         MainActivity activity = this.activity;
         activity.hasPendingError = !enabled;
         ActivityMainBinding binding = activity.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         // Pull-to-refresh only applies while the page is scrolled to the top.
         ((SwipeRefreshLayout)binding.swipeRefreshLayout).setEnabled(enabled && ((WebView)binding.webView).getScrollY() <= 0);
      });
   }

   @JavascriptInterface
   public final void showToast(String message) {
      this.activity.runOnUiThread(() -> runShowToast(this, message));
   }

   @JavascriptInterface
   public final void triggerHaptic(String type) {
      // A missing vibrator service returns quietly, and any exception from lookup or vibrate, such
      // as a SecurityException, is swallowed by the catch below.
      try {
         int sdk = Build.VERSION.SDK_INT;
         Vibrator vibrator = null;
         if (sdk >= 31) {
            Object service = this.activity.getSystemService("vibrator_manager");
            VibratorManager manager;
            if (service instanceof VibratorManager) {
               manager = (VibratorManager)service;
            } else {
               manager = null;
            }

            if (manager != null) {
               vibrator = manager.getDefaultVibrator();
            }
         } else {
            Object service = this.activity.getSystemService("vibrator");
            if (service instanceof Vibrator) {
               vibrator = (Vibrator)service;
            }
         }

         if (vibrator == null) {
            return;
         }

         // From API 26 the type picks an effect: heavy, success, and anything else, including
         // null, gives the light effect, since equals is called on the literal and handles null.
         if (sdk >= 26) {
            VibrationEffect effect;
            if ("heavy".equals(type)) {
               effect = HapticEffects.heavy();
            } else if ("success".equals(type)) {
               effect = HapticEffects.success();
            } else {
               effect = HapticEffects.light();
            }

            vibrator.vibrate(effect);
            return;
         }

         // Before API 26 every type gives the same fixed 25 ms pulse.
         vibrator.vibrate(25L);
      } catch (Exception e) {
         // Haptic feedback is optional; failures are ignored.
      }

   }
}
