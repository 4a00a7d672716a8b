/*
 * Shared helpers for the Robolectric tests: they set the emulated network state, start
 * MainActivity through its lifecycle, build view intents, and read back what the WebView loaded
 * and the latest toast. request, PageRequest and Chooser implement the WebView's request,
 * permission and file-chooser types so tests can pass them to the activity's clients and then read
 * what was granted or denied. launch calls setOnline before starting the activity, so the network
 * state is already fixed when the activity chooses its first screen.
 */
package com.drarefen.mobile

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * The page the tests expect the app to load when it starts without an accepted deep link.
 */
const val DASHBOARD = "https://timesheet.example/dashboard"

val app get() = RuntimeEnvironment.getApplication()

/** Gives the active network the internet capability, or takes its capabilities away. */
fun setOnline(online: Boolean) {
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    // Offline is modelled as the active network having no capabilities at all, not as having no
    // active network.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, if (online) capabilities else null)
}

fun launch(intent: Intent? = null, online: Boolean = true): ActivityController<MainActivity> {
    setOnline(online)
    // setup drives create, start, post-create, resume and visible, so the activity has already
    // chosen its screen when the controller is returned.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

val MainActivity.web get() = shadowOf(binding.webView)

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * Every request is a GET with a user gesture and no redirect; only the URL and the main-frame flag
 * vary between tests.
 */
fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * granted holds the resources passed to grant and denied turns true on deny; if the activity calls
 * neither, granted stays null and denied false.
 */
class PageRequest(private val origin: String, private vararg val asked: String) : PermissionRequest() {
    var granted: List<String>? = null
    var denied = false
    override fun getOrigin(): Uri = Uri.parse(origin)
    override fun getResources() = arrayOf(*asked)
    override fun grant(resources: Array<String>) {
        granted = resources.toList()
    }
    override fun deny() {
        denied = true
    }
}

/**
 * accept passes the types exactly as a page would give them, unsplit, and multiple selects
 * MODE_OPEN_MULTIPLE instead of MODE_OPEN.
 */
class Chooser(private vararg val accept: String, private val multiple: Boolean = false) : WebChromeClient.FileChooserParams() {
    override fun getMode() = if (multiple) MODE_OPEN_MULTIPLE else MODE_OPEN
    override fun getAcceptTypes() = arrayOf(*accept)
    override fun isCaptureEnabled() = false
    override fun getTitle(): CharSequence? = null
    override fun getFilenameHint(): String? = null
    override fun createIntent() = Intent()
}

/** Installs a browser for https and market links; from then on an intent that no app takes fails. */
fun installBrowser() {
    val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
    val pm = shadowOf(app.packageManager)
    pm.addActivityIfNotPresent(browser)
    pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addCategory(Intent.CATEGORY_BROWSABLE)
        addDataScheme("https")
        addDataScheme("market")
    })
    // checkActivities(true) makes startActivity throw when no activity matches, which is how tests
    // reach the app's paths for links no app can open.
    shadowOf(app).checkActivities(true)
}
