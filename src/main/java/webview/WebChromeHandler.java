/*
 * WebChromeClient that answers page prompts for geolocation, camera capture and file choosing on
 * behalf of MainActivity, and mirrors loading progress into the top bar and the swipe-refresh
 * spinner. Each permission prompt is first checked against the activity's allowed-origin rule. It
 * is answered at once when the app already holds the system permission. Otherwise it is parked in
 * an activity field while a permission launcher runs, and the launcher's result finishes it. Only
 * one prompt of each sort is parked at a time: a new one refuses or empties the older first.
 */
package webview;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarefen.mobile.MainActivity;

import java.util.List;
import java.util.Objects;

public class WebChromeHandler extends WebChromeClient {

   public final MainActivity activity;

   public WebChromeHandler(final MainActivity activity) {
      this.activity = activity;
   }


   @Override
   public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      if (callback == null) {
         return;
      }

      final MainActivity ctx = this.activity;

      // Disallowed origins are refused without asking the user, and the final false means the
      // refusal is not retained.
      if (!ctx.isAllowedUrl(origin)) {
         callback.invoke(origin, false, false);
         return;
      }

      final boolean granted = ctx.hasLocationPermission();

      if (granted) {
         callback.invoke(origin, true, false);
         return;
      }

      final MainActivity act = ctx;
      final GeolocationPermissions.Callback prev = act.geolocationCallback;
      // Only one callback can be stored, so an older waiting prompt is refused before it is
      // replaced.
      if (prev != null) {
         prev.invoke(act.geolocationOrigin, false, false);
      }
      act.geolocationOrigin = origin;
      act.geolocationCallback = callback;
      act.locationPermissionLauncher.launch(MainActivity.locationPermissions);
   }

   @Override
   public void onPermissionRequest(final PermissionRequest request) {
      if (request == null) {
         return;
      }

      final String[] resources = request.getResources();
      boolean hasCamera = false;

      // Only VIDEO_CAPTURE is ever granted; a request without it, such as one for audio alone, is
      // denied below.
      for (String resource : resources) {
         if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
            hasCamera = true;
            break;
         }
      }

      Uri originUri = request.getOrigin();
      String origin = null;

      if (originUri != null) {
         origin = originUri.toString();
      }

      final MainActivity ctx = this.activity;

      // A null origin is also passed to isAllowedUrl, which decides how it is treated.
      if (!ctx.isAllowedUrl(origin) || !hasCamera) {
         request.deny();
         return;
      }

      final int result = ContextCompat.checkSelfPermission(ctx, "android.permission.CAMERA");

      // 0 is PackageManager.PERMISSION_GRANTED.
      if (result == 0) {
         request.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
         return;
      }

      final MainActivity act2 = ctx;
      PermissionRequest existing = act2.permissionRequest;
      if (existing != null) {
         existing.deny();
      }
      act2.permissionRequest = request;
      act2.cameraLauncher.launch(new String[]{"android.permission.CAMERA"});
   }

   @Override
   public final void onPermissionRequestCanceled(final PermissionRequest request) {
      // The stored request is dropped only when it matches the cancelled one, so a
      // newer waiting request is kept.
      if (Objects.equals(this.activity.permissionRequest, request)) {
         this.activity.permissionRequest = null;
      }
   }

   @Override
   public final void onProgressChanged(final WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);

      ((ProgressBar) this.activity.binding.topProgressBar).setProgress(newProgress);

      // The refresh spinner stops at 80 percent, while the progress bar stays visible until 100.
      if (newProgress >= 80) {
         ((SwipeRefreshLayout) this.activity.binding.swipeRefreshLayout).setRefreshing(false);
      }

      if (newProgress >= 100) {
         ((ProgressBar) this.activity.binding.topProgressBar).setVisibility(View.GONE);
         return;
      }
   }

   @Override
   public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
      final MainActivity act = this.activity;
      ValueCallback<Uri[]> previous = act.filePathCallback;

      if (previous != null) {
         // A pending chooser callback must receive a value, so the old one is sent null before the
         // new one is stored.
         previous.onReceiveValue(null);
      }
      act.filePathCallback = filePathCallback;
      act.fileChooserParams = fileChooserParams;

      final List<String> types = act.toMimeTypes(fileChooserParams);

      // For image-only choosers without camera permission, the chooser is left to the permission
      // launcher's result; returning true keeps filePathCallback pending meanwhile.
      if (act.acceptsImagesOnly(types)) {
         final int result = ContextCompat.checkSelfPermission(act, "android.permission.CAMERA");
         if (result != 0) {
            act.fileChooserCameraLauncher.launch("android.permission.CAMERA");
            return true;
         }
      }

      act.openFileChooser();
      return true;
   }
}
