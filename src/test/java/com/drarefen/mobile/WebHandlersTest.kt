/*
 * Exercises the WebViewClient and WebChromeClient that MainActivity installs by calling their
 * callbacks directly: link routing, intent links, the file chooser, geolocation, and page camera
 * and microphone requests. Results are read from the activity shadow's started activities, the
 * latest dialog or toast, and the fixture objects. answer builds the same result Intent that a
 * permission prompt returns and dispatches it to the activity, so a test decides each grant after
 * the request has been made, and can interleave further prompts or cancellations before answering.
 */
package com.drarefen.mobile

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.MediaStore
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE
import android.webkit.PermissionRequest.RESOURCE_MIDI_SYSEX
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
import android.webkit.ValueCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WebHandlersTest {
    private val activity by lazy { launch().get() }
    /**
     * Getters, not stored values, so each use reads the current clients from the lazily launched
     * activity.
     */
    private val client get() = activity.web.webViewClient
    private val chrome get() = activity.web.webChromeClient
    private val shadow get() = shadowOf(activity)

    /**
     * true means the activity took over the URL; false means the WebView loads it itself.
     */
    private fun route(url: String, mainFrame: Boolean = true) =
        client.shouldOverrideUrlLoading(activity.binding.webView, request(url, mainFrame))

    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * Each call takes the next started activity off the shadow's queue, and returns null when
     * nothing was started.
     */
    private fun opened() = shadow.nextStartedActivity?.data?.toString()

    /**
     * The extra choices a chooser offers besides the picker, such as a camera capture.
     */
    private fun initial(chooser: Intent) = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }

    /**
     * Returns the intent started for a result, or null; the default callback ignores whatever the
     * page would receive.
     */
    private fun choose(vararg accept: String, multiple: Boolean = false, callback: ValueCallback<Array<Uri>?> = ValueCallback {}): Intent? {
        chrome.onShowFileChooser(activity.binding.webView, callback, Chooser(*accept, multiple = multiple))
        return shadow.nextStartedActivityForResult?.intent
    }

    private fun answer(vararg results: Int) {
        val asked = shadow.lastRequestedPermission
        // Mirrors a prompt's result: the asked names plus one result per name, delivered to the
        // requestPermissions target under the original request code.
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, RESULT_OK, data)
    }

    @Test
    fun linksStayInsideOnlyWhenAllowlistedAndNotWebOnly() {
        // Allowlisted pages stay in the WebView; billing and sign-in paths are refused with an
        // explanatory dialog and nothing is opened, even on the outside sign-in host.
        assertFalse(route("https://timesheet.example/reports"))
        assertTrue(route("https://timesheet.example/payments/1"))
        assertEquals(activity.getString(R.string.web_only_billing), dialog())
        assertTrue(route("https://www.timesheet.example/auth/google/start"))
        assertEquals(activity.getString(R.string.web_only_google), dialog())
        assertTrue(route("https://accounts.google.com/signin"))
        assertEquals(activity.getString(R.string.web_only_google), dialog())
        assertNull(opened())
        // Other hosts and non-web schemes are reported as handled and opened by an activity whose
        // data is the same URL.
        assertTrue(route("https://example.org/help"))
        assertEquals("https://example.org/help", opened())
        assertTrue(route("mailto:team@example.org"))
        assertEquals("mailto:team@example.org", opened())
    }

    @Test
    fun subframesAndPageSchemesStayInTheWebView() {
        // Subframe navigations stay in the WebView whatever their host, and so do javascript,
        // about, data and blob URLs, for which no app is started.
        assertFalse(route("https://ads.example/frame", mainFrame = false))
        for (url in listOf("javascript:void(0)", "about:blank", "data:text/html,hi", "blob:https://timesheet.example/1")) {
            assertFalse(url, route(url))
        }
        assertNull(opened())
    }

    @Test
    fun intentLinksOpenTheirAppElseTheFallbackElseTheStoreElseAToast() {
        // The component named in the link is dropped and the browsable category added, so only
        // browsable activities of the named package can take the link.
        assertTrue(route("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;component=com.example.scanner/.Evil;end"))
        val started = shadow.nextStartedActivity
        assertEquals("com.example.scanner", started.`package`)
        assertNull(started.component)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))

        // From here no app handles the link's scheme, so the order is: the browser_fallback_url,
        // percent-decoded, when given; else the store page of the named package; else a toast.
        installBrowser()
        assertTrue(route("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Fscan;end"))
        assertEquals("https://example.org/scan", opened())
        assertTrue(route("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"))
        assertEquals("market://details?id=com.example.scanner", opened())
        assertTrue(route("intent://scan/#Intent;scheme=zxing;end"))
        // With no package and no fallback nothing can be started, so opened() is null and the
        // toast explains why.
        assertNull(opened())
        assertEquals(activity.getString(R.string.no_app_to_open), toast())
    }

    @Test
    fun imageUploadOffersTheCameraAndThePickedFileReachesThePage() {
        // With the camera permission held, an image accept type gives a chooser whose content
        // intent carries the type and whose only extra choice is an image capture.
        shadowOf(app).grantPermissions(CAMERA)
        var result: Array<Uri>? = null
        val chooser = choose("image/*") { result = it }!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("image/*", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, initial(chooser).single().action)
        val picked = Uri.parse("content://media/1")
        // A single data URI from the chooser reaches the page as a one-item array.
        shadow.receiveResult(chooser, RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), result)
    }

    @Test
    fun theChooserFollowsTheAcceptList() {
        var first: Array<Uri>? = arrayOf()
        val content = choose(".PDF, text/csv", ".qqq", multiple = true) { first = it }!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("*/*", content.type)
        assertArrayEquals(arrayOf("application/pdf", "text/csv"), content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertTrue(content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Opening a second chooser while the first is pending answers the first callback with
        // null.
        choose("text/plain")
        assertNull(first)
    }

    @Test
    fun anImageChooserWithoutTheCameraAsksFirstAndOpensAfter() {
        // Without the camera permission an image chooser first requests it, and the chooser opens
        // only once the answer comes; a denial just leaves out the capture choice.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, choose("image/png")!!.action)
        assertArrayEquals(arrayOf(CAMERA), shadow.lastRequestedPermission.requestedPermissions)
        answer(PERMISSION_DENIED)
        val chooser = shadow.nextStartedActivityForResult.intent
        assertEquals("image/png", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        assertEquals(0, initial(chooser).size)
    }

    @Test
    fun multiPickedCapturedAndCancelledResultsReachThePage() {
        shadowOf(app).grantPermissions(CAMERA)
        var result: Array<Uri>? = null
        val callback = ValueCallback<Array<Uri>?> { result = it }
        val a = Uri.parse("content://media/a")
        val b = Uri.parse("content://media/b")
        // Several picks arrive as ClipData, and the page gets them in clip order.
        shadow.receiveResult(choose(callback = callback), RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) } })
        assertArrayEquals(arrayOf(a, b), result)

        val chooser = choose(callback = callback)!!
        val capture = initial(chooser).single()
        // An OK result with no data means the capture was chosen, so the page gets the
        // EXTRA_OUTPUT URI the capture intent was given.
        shadow.receiveResult(chooser, RESULT_OK, null)
        assertArrayEquals(arrayOf(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)), result)

        // A cancelled chooser gives the page null.
        shadow.receiveResult(choose(callback = callback), RESULT_CANCELED, null)
        assertNull(result)
    }

    @Test
    fun geolocationIsRefusedOutsideTheAllowlistAndAllowedWithThePermission() {
        val answers = mutableListOf<Pair<String, Boolean>>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers += origin to allow }
        // A non-allowlisted origin is refused; an allowlisted one is allowed at once when fine
        // location is already held.
        chrome.onGeolocationPermissionsShowPrompt("https://evil.example", callback)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("https://timesheet.example", callback)
        assertEquals(listOf("https://evil.example" to false, "https://timesheet.example" to true), answers)
    }

    @Test
    fun geolocationIsAskedAndAnsweredFromTheResult() {
        val answers = mutableListOf<Pair<String, Boolean>>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers += origin to allow }
        // Without a location grant the prompt requests the location permissions; a full denial
        // then refuses every origin still waiting and shows a toast.
        chrome.onGeolocationPermissionsShowPrompt("https://timesheet.example", callback)
        assertArrayEquals(MainActivity.locationPermissions, shadow.lastRequestedPermission.requestedPermissions)
        chrome.onGeolocationPermissionsShowPrompt("https://www.timesheet.example", callback)
        answer(PERMISSION_DENIED, PERMISSION_DENIED)
        assertEquals(activity.getString(R.string.location_permission_required), toast())
        // A later grant allows only the origin pending at that moment; the two already refused are
        // not answered again.
        chrome.onGeolocationPermissionsShowPrompt("https://timesheet.example", callback)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        answer(PERMISSION_GRANTED, PERMISSION_DENIED)
        assertEquals(listOf("https://timesheet.example" to false, "https://www.timesheet.example" to false, "https://timesheet.example" to true), answers)
    }

    @Test
    fun pageCameraAndMicrophoneGoOnlyToTheAllowlistWithThePermissions() {
        val outside = PageRequest("https://evil.example/", RESOURCE_VIDEO_CAPTURE)
        val midi = PageRequest("https://timesheet.example/", RESOURCE_MIDI_SYSEX)
        // A non-allowlisted origin and a resource other than camera or microphone are both denied.
        chrome.onPermissionRequest(outside)
        chrome.onPermissionRequest(midi)
        assertTrue(outside.denied && midi.denied)
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO)
        // With both permissions held, an allowlisted request is granted exactly the resources it
        // asked for, in its own order.
        val call = PageRequest("https://timesheet.example/", RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(call)
        assertEquals(listOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE), call.granted)
    }

    @Test
    fun pageCameraIsAskedForAndACancelledRequestIsDropped() {
        val first = PageRequest("https://timesheet.example/", RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
        // Missing permissions are requested as CAMERA and RECORD_AUDIO for video and audio
        // capture, and the page is granted both once the answer arrives.
        chrome.onPermissionRequest(first)
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), shadow.lastRequestedPermission.requestedPermissions)
        answer(PERMISSION_GRANTED, PERMISSION_GRANTED)
        assertEquals(listOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE), first.granted)

        val cancelled = PageRequest("https://timesheet.example/", RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(cancelled)
        // A request the page cancels while the prompt is open is neither granted nor denied when
        // the answer comes.
        chrome.onPermissionRequestCanceled(cancelled)
        answer(PERMISSION_GRANTED)
        assertTrue(cancelled.granted == null && !cancelled.denied)

        val dismissed = PageRequest("https://timesheet.example/", RESOURCE_AUDIO_CAPTURE)
        chrome.onPermissionRequest(dismissed)
        // An empty result, as from a dismissed prompt, denies the pending request.
        answer()
        assertTrue(dismissed.denied)
    }
}
