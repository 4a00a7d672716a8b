package com.drarefen.mobile

import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts MainActivity as Android would (create, start, resume) and prints what the screen shows.
 * Run by the README's start command, not by the test suite: -Doffline=true starts without a
 * network, -Dlink=URL starts from a deep link.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        setOnline(System.getProperty("offline") != "true")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        System.getProperty("link")?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(it)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        println("WebView loads: " + (shadowOf(activity.binding.webView).lastLoadedUrl ?: "nothing"))
        println("Page: " + if (activity.binding.swipeRefreshLayout.isShown) "visible" else "hidden")
        println("Offline screen: " + if (activity.binding.offlineContainer.isShown) "visible" else "hidden")
    }
}
