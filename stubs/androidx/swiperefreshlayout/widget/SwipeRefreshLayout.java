/*
 * Stands in for AndroidX SwipeRefreshLayout: a pull down past the trigger distance, while enabled,
 * not refreshing and with the child at its top, starts a refresh and calls the refresh listener.
 * It draws no spinner, so the colours it is given are not kept.
 */
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
   private static final int TRIGGER_DISTANCE_DP = 64;

   public interface OnRefreshListener {
      void onRefresh();
   }

   public interface OnChildScrollUpCallback {
      boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
   }

   private final float mTriggerDistance;
   private OnRefreshListener mListener;
   private OnChildScrollUpCallback mChildScrollUpCallback;
   private boolean mRefreshing;
   private float mInitialDownY;

   public SwipeRefreshLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
   }

   public void setOnRefreshListener(OnRefreshListener listener) {
      mListener = listener;
   }

   public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
      mChildScrollUpCallback = callback;
   }

   public void setColorSchemeResources(int... colorResIds) {
   }

   public void setProgressBackgroundColorSchemeResource(int colorRes) {
   }

   public boolean isRefreshing() {
      return mRefreshing;
   }

   public void setRefreshing(boolean refreshing) {
      mRefreshing = refreshing;
   }

   public boolean canChildScrollUp() {
      View child = getChildAt(0);
      if (mChildScrollUpCallback != null) {
         return mChildScrollUpCallback.canChildScrollUp(this, child);
      }
      return child != null && child.canScrollVertically(-1);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      return pull(ev);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      pull(ev);
      return isEnabled();
   }

   private boolean pull(MotionEvent ev) {
      if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
         mInitialDownY = ev.getY();
      }
      // Refreshes during the move as soon as the finger is 64dp below the down point; AndroidX
      // scales the drag by one half and decides only when the finger lifts, so it needs twice the
      // travel.
      if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || ev.getY() - mInitialDownY < mTriggerDistance
            || !isEnabled() || mRefreshing || canChildScrollUp()) {
         return false;
      }
      mRefreshing = true;
      if (mListener != null) {
         mListener.onRefresh();
      }
      return true;
   }
}
