/*
 * Drives MainActivity through Robolectric and judges it only by what can be observed: the WebView
 * shadow's loaded URL and call counts, view visibility, toasts and started activities. Each test
 * launches its own activity with the network state it needs. Most then call the WebView's clients
 * or the bridge directly with fixture objects, and several flip setOnline mid-test to check that
 * the activity consults the network when each event arrives, not just at start.
 */
package com.drarefen.mobile

import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A host-lookup error; a main-frame error like this is expected to show the offline screen
     * only when the network is also down.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
    }

    /**
     * A down event, then a move of 390 pixels straight down from near the top, is enough for
     * SwipeRefreshLayout to start refreshing and call its listener.
     */
    private fun pull(view: View) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10f, 400f, 0))
    }

    @Test
    fun startsOnlineOnTheDashboardWithTheBridge() {
        val activity = launch().get()
        assertEquals(DASHBOARD, activity.web.lastLoadedUrl)
        // The page reaches native code through the object registered under this name.
        assertTrue(activity.web.getJavascriptInterface("AndroidBridge") is WebAppInterface)
        assertEquals(View.GONE, activity.binding.offlineContainer.visibility)
    }

    @Test
    fun startsOfflineOnTheOfflineScreen() {
        val activity = launch(online = false).get()
        // Started offline, nothing is loaded; the dashboard comes only later, after a retry once
        // the network is back.
        assertNull(activity.web.lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.binding.offlineContainer.visibility)
        assertEquals(View.GONE, activity.binding.swipeRefreshLayout.visibility)
    }

    @Test
    fun deepLinksLoadAllowlistedPagesAtStartAndLater() {
        val controller = launch(view("https://www.timesheet.example/reports"))
        val activity = controller.get()
        assertEquals("https://www.timesheet.example/reports", activity.web.lastLoadedUrl)
        // newIntent delivers a later deep link to the running activity, and an allowlisted path
        // replaces the current page.
        controller.newIntent(view("https://timesheet.example/timesheets/7"))
        assertEquals("https://timesheet.example/timesheets/7", activity.web.lastLoadedUrl)
        // A checkout path is not accepted, and unlike at start the page stays where it was instead
        // of falling back to the dashboard.
        controller.newIntent(view("https://timesheet.example/checkout/1"))
        assertEquals("https://timesheet.example/timesheets/7", activity.web.lastLoadedUrl)
    }

    @Test
    fun otherDeepLinksStartOnTheDashboard() {
        // Each of these is rejected at start: a payment path, plain http, and a subdomain other
        // than www; all fall back to the dashboard.
        for (link in listOf("https://timesheet.example/payment", "http://timesheet.example/a", "https://sub.timesheet.example/a")) {
            assertEquals(DASHBOARD, launch(view(link)).get().web.lastLoadedUrl)
        }
        // Only ACTION_VIEW counts as a deep link, so the same allowlisted URL sent with another
        // action is ignored.
        assertEquals(DASHBOARD, launch(view("https://timesheet.example/a").setAction("android.intent.action.SEND")).get().web.lastLoadedUrl)
    }

    @Test
    fun pageLoadShowsProgressAndMainFrameErrorsOfflineShowTheOfflineScreen() {
        val activity = launch().get()
        val client = activity.web.webViewClient
        val chrome = activity.web.webChromeClient
        val webView = activity.binding.webView
        // The clients are called directly: onPageStarted shows the progress bar, onProgressChanged
        // sets its value, and reaching 100 hides it.
        client.onPageStarted(webView, DASHBOARD, null)
        assertEquals(View.VISIBLE, activity.binding.topProgressBar.visibility)
        chrome.onProgressChanged(webView, 60)
        assertEquals(60, activity.binding.topProgressBar.progress)
        chrome.onProgressChanged(webView, 100)
        assertEquals(View.GONE, activity.binding.topProgressBar.visibility)

        // While online, even a main-frame error leaves the offline screen hidden.
        client.onReceivedError(webView, request(DASHBOARD), error)
        assertEquals(View.GONE, activity.binding.offlineContainer.visibility)
        setOnline(false)
        // Offline, a subresource error still does not switch screens; only the main-frame error
        // that follows does.
        client.onReceivedError(webView, request("https://cdn.example/app.js", mainFrame = false), error)
        assertEquals(View.GONE, activity.binding.offlineContainer.visibility)
        client.onReceivedError(webView, request(DASHBOARD), error)
        assertEquals(View.VISIBLE, activity.binding.offlineContainer.visibility)
        // A finished page load hides the offline screen again.
        client.onPageFinished(webView, DASHBOARD)
        assertEquals(View.GONE, activity.binding.offlineContainer.visibility)
    }

    @Test
    fun sslErrorsCancelTheLoad() {
        val activity = launch().get()
        var cancelled = false
        val handler = object : SslErrorHandler() {
            override fun cancel() {
                cancelled = true
            }
        }
        // The handler only records cancel, so the test passes only if the activity cancels the
        // load.
        activity.web.webViewClient.onReceivedSslError(activity.binding.webView, handler, null as SslError?)
        assertTrue(cancelled)
    }

    @Test
    fun pullToRefreshReloadsOnlineAndShowsTheOfflineScreenOffline() {
        val activity = launch().get()
        val swipe = activity.binding.swipeRefreshLayout
        pull(swipe)
        // Online, the pull reloads once; refreshing is then reset by hand so the second pull can
        // start a new refresh.
        assertEquals(1, activity.web.reloadInvocations)
        swipe.isRefreshing = false
        setOnline(false)
        pull(swipe)
        // Offline the count stays at 1: no reload happens, the spinner is stopped and the offline
        // screen shows instead.
        assertEquals(1, activity.web.reloadInvocations)
        assertFalse(swipe.isRefreshing)
        assertEquals(View.VISIBLE, activity.binding.offlineContainer.visibility)
    }

    @Test
    fun pullToRefreshIsEnabledOnlyAtTheTopUnlessThePageTurnedItOff() {
        val activity = launch().get()
        val swipe = activity.binding.swipeRefreshLayout
        val bridge = activity.web.getJavascriptInterface("AndroidBridge") as WebAppInterface
        // Scrolling away from the top disables the pull and returning re-enables it, unless the
        // page has switched it off through the bridge; that choice outweighs the scroll position
        // until the page turns it back on.
        activity.binding.webView.scrollTo(0, 300)
        assertFalse(swipe.isEnabled)
        activity.binding.webView.scrollTo(0, 0)
        assertTrue(swipe.isEnabled)
        bridge.setSwipeRefreshEnabled(false)
        activity.binding.webView.scrollTo(0, 300)
        activity.binding.webView.scrollTo(0, 0)
        assertFalse(swipe.isEnabled)
        bridge.setSwipeRefreshEnabled(true)
        assertTrue(swipe.isEnabled)
    }

    @Test
    fun retryLoadsThePageOnceTheNetworkIsBack() {
        val activity = launch(online = false).get()
        // Retry while still offline loads nothing; once the network returns, the same button loads
        // the dashboard and hides the offline screen.
        activity.binding.btnRetry.performClick()
        assertNull(activity.web.lastLoadedUrl)
        setOnline(true)
        activity.binding.btnRetry.performClick()
        assertEquals(DASHBOARD, activity.web.lastLoadedUrl)
        assertEquals(View.GONE, activity.binding.offlineContainer.visibility)
    }

    @Test
    fun backGoesBackInHistoryElseASecondPressCloses() {
        val activity = launch().get()
        // With history available, back calls goBack once; without it, the first press only shows
        // the exit toast and the activity finishes on the second.
        activity.web.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, activity.web.goBackInvocations)
        activity.web.setCanGoBack(false)
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.press_back_again_to_exit), toast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadsOpenOutside() {
        val activity = launch().get()
        // A download start is expected to launch another activity whose data is the download URL.
        activity.web.downloadListener.onDownloadStart("https://timesheet.example/export.csv", "", "", "text/csv", 10)
        assertEquals(Uri.parse("https://timesheet.example/export.csv"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun lifecycleReachesTheWebViewAndStateIsRestored() {
        val controller = launch()
        val web = controller.get().web
        // This history entry is what the saved state carries, so the restored activity has a page
        // other than the dashboard to reopen.
        web.pushEntryToHistory("https://timesheet.example/reports")
        controller.pause()
        // Pausing the activity is expected to pause the WebView, and destroying it to destroy the
        // WebView.
        assertTrue(web.wasOnPauseCalled())
        val state = Bundle()
        controller.saveInstanceState(state)
        controller.get().destroyWebView()
        controller.stop().destroy()
        assertTrue(web.wasDestroyCalled())

        setOnline(true)
        // setup(state) rebuilds from the saved Bundle, so the first load is the restored page
        // instead of the dashboard.
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        assertEquals("https://timesheet.example/reports", restored.web.lastLoadedUrl)
    }

    @Test
    fun aLostRendererDestroysTheWebViewAndRecreatesTheActivity() {
        val controller = launch()
        val activity = controller.get()
        // A crashed renderer; returning true from onRenderProcessGone tells WebView the app
        // handled the loss rather than letting the process die.
        val detail = object : RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = 0
        }
        assertTrue(activity.web.webViewClient.onRenderProcessGone(activity.binding.webView, detail))
        assertTrue(activity.web.wasDestroyCalled())
        // Idling the main looper lets the queued recreation run, after which the controller holds
        // a new activity that loads the dashboard afresh.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(activity, controller.get())
        assertEquals(DASHBOARD, controller.get().web.lastLoadedUrl)
    }
}
