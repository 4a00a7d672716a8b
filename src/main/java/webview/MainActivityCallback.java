/*
 * Routes the results of several activity-result launchers back into MainActivity and picks the
 * branch by the kind given at construction. Kind 0 turns a picker result into the Uri array that a
 * pending WebView file callback expects. Kind 1 reopens the file chooser whatever the result, and
 * kind 2 answers a stored WebView camera request from a granted flag. Any other kind answers a
 * stored geolocation prompt. Each branch clears the activity field it consumes, so a pending
 * request is answered at most once.
 */
package webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.drarefen.mobile.MainActivity;
import com.drarefen.mobile.R;

import java.io.File;

public final class MainActivityCallback implements ActivityResultCallback<Object> {

   public final int kind;
   public final MainActivity activity;

   public MainActivityCallback(final MainActivity activity, final int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public void onActivityResult(final Object value) {
      switch (this.kind) {
         case 0:
            // The cast needs kind 0 launchers to deliver an ActivityResult, just as kind 2 needs a
            // Boolean.
            final ActivityResult result = (ActivityResult) value;
            ValueCallback callback = this.activity.filePathCallback;

            if (callback != null) {
               // The field is cleared before the callback runs, so a later result cannot answer
               // the same request twice.
               this.activity.filePathCallback = null;
               Uri[] uris = null;

               // On any code other than RESULT_OK the callback still gets null, which
               // tells the page that nothing was picked.
               if (result.getResultCode() == Activity.RESULT_OK) {
                  Intent data = result.getData();
                  ClipData clipData = null;

                  if (data != null) {
                     clipData = data.getClipData();
                  }

                  // ClipData holds multi-selection results and takes priority over getData; e.g.
                  // three picked items give a three-element array in clip order.
                  if (clipData != null && clipData.getItemCount() > 0) {
                     final int count = clipData.getItemCount();
                     uris = new Uri[count];

                     for (int i = 0; i < count; ++i) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        uris[i] = uri;
                     }
                  } else if (data != null) {
                     Uri dataUri = data.getData();

                     if (dataUri != null) {
                        uris = new Uri[]{ dataUri };
                     }
                  }

                  // When RESULT_OK arrives with nothing picked, the camera capture is used only if
                  // its file exists and is non-empty, so an abandoned capture that left an empty
                  // file still sends null.
                  if (uris == null) {
                     File cameraFile = this.activity.cameraImageFile;
                     File validFile = null;

                     if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0L) {
                        validFile = cameraFile;
                     }

                     if (validFile != null) {
                        Uri cameraUri = this.activity.cameraImageUri;

                        if (cameraUri != null) {
                           uris = new Uri[]{ cameraUri };
                        }
                     }
                  }
               }

               callback.onReceiveValue(uris);
               // The camera fields are reset after delivery so a later pick cannot reuse an old
               // capture.
               this.activity.cameraImageFile = null;
               this.activity.cameraImageUri = null;
            }

            return;

         case 1:
            this.activity.openFileChooser();

            return;

         case 2:
            // Unboxing throws if value is not a Boolean.
            final boolean camOk = (boolean) value;

            final PermissionRequest req = this.activity.permissionRequest;

            if (req != null) {
               this.activity.permissionRequest = null;
               if (camOk) {
                  req.grant(new String[]{"android.webkit.resource.VIDEO_CAPTURE"});
               } else {
                  req.deny();
                  this.activity.showToast(R.string.camera_permission_required);
               }
            }
            return;

         default:
            // The value is ignored and permission is re-read from the activity; false as the third
            // invoke argument asks WebView not to retain the decision.
            final boolean granted = this.activity.hasLocationPermission();

            GeolocationPermissions.Callback locCallback = this.activity.geolocationCallback;

            if (locCallback != null) {
               locCallback.invoke(this.activity.geolocationOrigin, granted, false);
            }

            this.activity.geolocationCallback = null;
            this.activity.geolocationOrigin = null;

            if (!granted) {
               this.activity.showToast(R.string.location_permission_required);
            }

            return;
      }
   }
}
