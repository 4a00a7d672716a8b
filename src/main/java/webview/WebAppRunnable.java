/*
 * Runnable that calls one of two static WebAppInterface actions chosen by kind: 0 opens app
 * settings and any other value requests location permission, on whichever thread runs it.
 */
package webview;

import com.drarefen.mobile.WebAppInterface;

public final class WebAppRunnable implements Runnable {

   public final int kind;
   public final WebAppInterface webAppInterface;

   public WebAppRunnable(final WebAppInterface webAppInterface, final int kind) {
      this.kind = kind;
      this.webAppInterface = webAppInterface;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            WebAppInterface.runOpenAppSettings(this.webAppInterface);
            return;

         default:
            WebAppInterface.runRequestLocationPermission(this.webAppInterface);
            return;
      }
   }
}
