/*
 * WebViewClient that keeps MainActivity's progress bar, refresh spinner and offline view in step
 * with page loads and decides where each navigation goes. shouldOverrideUrlLoading sorts links by
 * lowercased scheme. javascript, about, data and blob links stay in the WebView, and http(s)
 * main-frame links stay only for allowed hosts and paths. Intent links are launched as browsable
 * intents with fallbacks, and everything else goes to an outside app. A crashed renderer makes the
 * activity destroy its WebView and recreate itself.
 */
package webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarefen.mobile.MainActivity;
import com.drarefen.mobile.R;

import java.net.URISyntaxException;
import java.util.Locale;

public class WebViewHandler extends WebViewClient {

   public final MainActivity activity;

   public WebViewHandler(final MainActivity activity) {
      this.activity = activity;
   }


   @Override
   public final void onPageFinished(final WebView view, final String url) {
      super.onPageFinished(view, url);

      ((ProgressBar) this.activity.binding.topProgressBar).setVisibility(View.GONE);
      ((SwipeRefreshLayout) this.activity.binding.swipeRefreshLayout).setRefreshing(false);
      this.activity.setOfflineVisible(false);

      // Flushing writes the current cookies to persistent storage as soon as each page finishes.
      CookieManager.getInstance().flush();
   }

   @Override
   public final void onPageStarted(final WebView v, final String url, final Bitmap favicon) {
      // Progress is reset to 10 on each start, replacing the previous page's 100.
      super.onPageStarted(v, url, favicon);

      ((ProgressBar) this.activity.binding.topProgressBar).setVisibility(View.VISIBLE);
      ((ProgressBar) this.activity.binding.topProgressBar).setProgress(10);
   }

   @Override
   public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
      super.onReceivedError(view, request, error);

      // Subresource errors are ignored; only a failed main-frame load stops the indicators, and
      // the offline view appears only when isNetworkAvailable reports no connection.
      if (request != null && request.isForMainFrame()) {
         ((ProgressBar) this.activity.binding.topProgressBar).setVisibility(View.GONE);
         ((SwipeRefreshLayout) this.activity.binding.swipeRefreshLayout).setRefreshing(false);

         if (!this.activity.isNetworkAvailable()) {
            this.activity.setOfflineVisible(true);
         }
         return;
      }
      return;
   }

   @Override
   public final boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
      // Returning true tells WebView that the app handled the crash; the old WebView is destroyed
      // before recreate builds a new activity.
      this.activity.destroyWebView();
      this.activity.recreate();
      return true;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      if (request != null) {
         final Uri url = request.getUrl();

         if (url != null) {
            final boolean isMainFrame = request.isForMainFrame();
            String scheme = url.getScheme();
            String lower = null;

            if (scheme != null) {
               // The root locale keeps lowercasing independent of the device language, so "HTTP"
               // and "Http" both match the cases below.
               final Locale root = Locale.ROOT;

               lower = scheme.toLowerCase(root);
            }

            // Links without a scheme are handed to an outside app
            if (lower == null) {
               this.activity.openExternalUrl(url);
               return true;
            }

            switch (lower) {
               case "javascript":
               case "about":
               case "data":
               case "blob":
                  break;

               case "http":
               case "https":
                  // Subframe http(s) loads are never intercepted.
                  if (!isMainFrame) {
                     return false;
                  }

                  final String host = url.getHost();

                  if (this.activity.isAllowedHost(host)) {
                     String path = url.getPath();

                     // A missing path becomes empty so isBlockedPath and startsWith get a non-null
                     // string.
                     if (path == null) {
                        path = "";
                     }

                     if (this.activity.isBlockedPath(path)) {
                        this.activity.showErrorDialog(R.string.web_only_billing);
                        return true;
                     }

                     // Prefix match, so /auth/google/callback is also stopped with the dialog.
                     if (path.startsWith("/auth/google")) {
                        this.activity.showErrorDialog(R.string.web_only_google);
                        return true;
                     }

                     return false;
                  }
                  // Google's account host gets a dialog instead of opening outside the app; every
                  // other disallowed host opens externally.
                  if (host != null && host.equalsIgnoreCase("accounts.google.com")) {
                     this.activity.showErrorDialog(R.string.web_only_google);
                     return true;
                  }

                  this.activity.openExternalUrl(url);
                  return true;

               case "intent":
                  final String uriString = url.toString();
                  Intent intent = null;

                  try {
                     intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
                  } catch (final URISyntaxException e) {
                     this.activity.showToast(R.string.no_app_to_open);
                     return true;
                  }

                  // Forcing BROWSABLE and clearing the component and selector restricts the launch
                  // to activities that accept links from a browser, whatever component the link
                  // named.
                  intent.addCategory(Intent.CATEGORY_BROWSABLE);
                  intent.setComponent(null);
                  intent.setSelector(null);

                  try {
                     this.activity.startActivity(intent);
                  } catch (final ActivityNotFoundException e) {
                     String fallback = intent.getStringExtra("browser_fallback_url");
                     String packageName = intent.getPackage();

                     if (fallback != null && fallback.length() != 0) {
                        this.activity.openExternalUrl(Uri.parse(fallback));
                     } else if (packageName != null && packageName.length() != 0) {
                        this.activity.openExternalUrl(Uri.parse("market://details?id=" + packageName));
                     } else {
                        this.activity.showToast(R.string.no_app_to_open);
                     }
                  }

                  // Intent links are always consumed, even when nothing could open them.
                  return true;

               default:
                  this.activity.openExternalUrl(url);
                  return true;
            }

            return false;
         }
      }
      return false;
   }
}
