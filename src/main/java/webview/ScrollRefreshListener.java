/*
 * Enables pull-to-refresh only while the observed view is scrolled to the top; e.g. scrollY 0
 * enables it and scrollY 120 disables it.
 */
package webview;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarefen.mobile.MainActivity;

public final class ScrollRefreshListener implements View.OnScrollChangeListener {

   public final MainActivity activity;

   public ScrollRefreshListener(final MainActivity activity) {
      this.activity = activity;
   }


   @Override
   public final void onScrollChange(final View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      // While hasPendingError is set, the swipe layout's enabled state is left alone so scrolling
      // does not override it.
      if (!this.activity.hasPendingError)
         ((SwipeRefreshLayout) this.activity.binding.swipeRefreshLayout).setEnabled(scrollY <= 0);
   }
}
