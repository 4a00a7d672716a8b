/*
 * Stands in for AndroidX Activity's ActivityResultContracts: the three contracts the app uses.
 */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContracts {
   public static final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
      @Override
      public Intent createIntent(Context context, Intent input) {
         return input;
      }

      @Override
      public ActivityResult parseResult(int resultCode, Intent intent) {
         return new ActivityResult(resultCode, intent);
      }
   }

   /**
    * Unlike AndroidX, these permission contracts have no getSynchronousResult, which there returns
    * at once when every permission is already granted, or an empty map for an empty array; here
    * each launch sends a real request.
    */
   public static final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
      public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
      public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
      public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

      @Override
      public Intent createIntent(Context context, String[] input) {
         return new Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input);
      }

      // A dismissed dialog gives empty arrays, and so an empty map.
      @Override
      public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
         Map<String, Boolean> results = new LinkedHashMap<>();
         if (resultCode != Activity.RESULT_OK || intent == null) {
            return results;
         }
         String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
         int[] grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
         for (int i = 0; permissions != null && grantResults != null && i < Math.min(permissions.length, grantResults.length); i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
         }
         return results;
      }
   }

   public static final class RequestPermission extends ActivityResultContract<String, Boolean> {
      @Override
      public Intent createIntent(Context context, String input) {
         return new RequestMultiplePermissions().createIntent(context, new String[]{input});
      }

      @Override
      public Boolean parseResult(int resultCode, Intent intent) {
         return new RequestMultiplePermissions().parseResult(resultCode, intent).containsValue(true);
      }
   }
}
