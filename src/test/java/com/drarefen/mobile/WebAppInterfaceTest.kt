/*
 * Checks the JavaScript bridge by calling its methods straight from Kotlin and watching the
 * emulated system: granted and requested permissions, started activities, toasts and the default
 * vibrator. The activity and bridge are lazy, so each test launches online on first use and then
 * reaches the bridge registered under AndroidBridge.
 */
package com.drarefen.mobile

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.net.Uri
import android.os.VibratorManager
import android.provider.Settings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebAppInterfaceTest {
    private val activity by lazy { launch().get() }
    private val bridge by lazy { activity.web.getJavascriptInterface("AndroidBridge") as WebAppInterface }

    @Test
    fun theBridgeTellsThePageAboutTheApp() {
        assertEquals("1.1.1", bridge.appVersion)
        assertTrue(bridge.isNativeApp)
        // Coarse location alone is enough for hasLocationPermission to turn true.
        assertFalse(bridge.hasLocationPermission())
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        assertTrue(bridge.hasLocationPermission())
    }

    @Test
    fun requestLocationPermissionAsksOnlyWhenNotHeld() {
        bridge.requestLocationPermission()
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(MainActivity.locationPermissions, asked.requestedPermissions)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        bridge.requestLocationPermission()
        // Once a location permission is held no new request is made, so the last recorded request
        // is still the same object as before.
        assertSame(asked, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun openAppSettingsOpensTheAppsDetailsElseShowsAToast() {
        bridge.openAppSettings()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(Uri.fromParts("package", activity.packageName, null), started.data)
        // With activity checking on and no settings screen registered, starting it fails and the
        // bridge shows a toast instead.
        shadowOf(app).checkActivities(true)
        bridge.openAppSettings()
        assertEquals(activity.getString(R.string.settings_open_failed), toast())
    }

    @Test
    fun showToastAndHapticsReachTheDevice() {
        bridge.showToast("Saved")
        assertEquals("Saved", toast())
        val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        // Each effect is identified by what the shadow vibrator recorded: heavy is a 40 ms
        // one-shot, success the four-step waveform, and an unrecognised name such as tap falls to
        // the 15 ms light tick.
        bridge.triggerHaptic("heavy")
        assertEquals(40L, vibrator.milliseconds)
        bridge.triggerHaptic("success")
        assertArrayEquals(longArrayOf(0L, 30L, 60L, 30L), vibrator.pattern)
        bridge.triggerHaptic("tap")
        assertEquals(15L, vibrator.milliseconds)
    }
}
