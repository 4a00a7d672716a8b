/*
 * Stands in for AndroidX Activity's ComponentActivity: activity results and back presses,
 * done on the framework Activity.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class ComponentActivity extends Activity {
   // A launcher's request code is its index here, so a recreated activity keeps the same codes.
   private final List<BiConsumer<Integer, Intent>> mResultHandlers = new ArrayList<>();
   private final OnBackPressedDispatcher mOnBackPressedDispatcher = new OnBackPressedDispatcher(super::onBackPressed);

   /**
    * AndroidX throws when a launcher is registered once the activity has started; this stub
    * registers at any time, keeps no lifecycle state and gives launchers no way to unregister.
    */
   public final <I, O> ActivityResultLauncher<I> registerForActivityResult(final ActivityResultContract<I, O> contract, final ActivityResultCallback<? super O> callback) {
      final int requestCode = mResultHandlers.size();
      mResultHandlers.add((resultCode, data) -> callback.onActivityResult(contract.parseResult(resultCode, data)));
      return new ActivityResultLauncher<I>() {
         @Override
         public void launch(I input) {
            Intent intent = contract.createIntent(ComponentActivity.this, input);
            if (RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
               requestPermissions(intent.getStringArrayExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS), requestCode);
            } else {
               startActivityForResult(intent, requestCode);
            }
         }
      };
   }

   public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
      return mOnBackPressedDispatcher;
   }

   @Override
   public void onBackPressed() {
      mOnBackPressedDispatcher.onBackPressed();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode >= 0 && requestCode < mResultHandlers.size()) {
         mResultHandlers.get(requestCode).accept(resultCode, data);
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      onActivityResult(requestCode, RESULT_OK, new Intent()
            .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
            .putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
   }
}
