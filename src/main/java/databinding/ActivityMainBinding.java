/*
 * Inflates the main layout without a parent and looks up its five child views once, keeping them
 * in fields so callers reach each view without repeated lookups. getRoot returns the layout's root
 * FrameLayout for attaching to a window.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarefen.mobile.R;

/**
 * View binding for res/layout/activity_main.xml, in the form that view binding generates.
 */
public final class ActivityMainBinding {
   @NonNull
   private final FrameLayout rootView;
   @NonNull
   public final SwipeRefreshLayout swipeRefreshLayout;
   @NonNull
   public final WebView webView;
   @NonNull
   public final ProgressBar topProgressBar;
   @NonNull
   public final LinearLayout offlineContainer;
   @NonNull
   public final Button btnRetry;

   private ActivityMainBinding(@NonNull FrameLayout rootView) {
      this.rootView = rootView;
      // findViewById returns null for an id the layout lacks, so these NonNull fields depend on
      // activity_main holding every one of these ids.
      this.swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
      this.webView = rootView.findViewById(R.id.webView);
      this.topProgressBar = rootView.findViewById(R.id.topProgressBar);
      this.offlineContainer = rootView.findViewById(R.id.offlineContainer);
      this.btnRetry = rootView.findViewById(R.id.btnRetry);
   }

   @NonNull
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
      // A null parent with attachToRoot false returns the inflated root itself, so the cast
      // requires the layout's root element to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
   }
}
