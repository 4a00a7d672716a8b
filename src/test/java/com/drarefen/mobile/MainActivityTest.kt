package com.drarefen.mobile

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnlineOnTheDashboardWithTheBridge() {
        setOnline(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = shadowOf(activity.binding.webView)
        assertEquals("https://timesheet.example/dashboard", webView.lastLoadedUrl)
        assertNotNull(webView.getJavascriptInterface("AndroidBridge") as WebAppInterface)
        assertEquals(View.GONE, activity.binding.offlineContainer.visibility)
    }

    @Test
    fun startsOfflineOnTheOfflineScreen() {
        setOnline(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(null, shadowOf(activity.binding.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.binding.offlineContainer.visibility)
        assertEquals(View.GONE, activity.binding.swipeRefreshLayout.visibility)
    }
}
