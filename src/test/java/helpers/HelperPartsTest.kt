/*
 * Robolectric tests that drive several helper classes through their public fields and methods and
 * check the results against fixed numbers. The menu tests build a real activity holding a 100 by
 * 40 anchor that is laid out by hand, show a MenuPopupHelper, and read its inner list popup to
 * check the items, the offsets and dismissal; an 800dp configuration changes which popup class is
 * expected. The startup tests pass class names to AppInitializer in a Bundle and watch the
 * top-level created list, which First, Second and Slow append to when built, so each such test
 * clears it first. The pool, shadow painter and API compatibility tests each check one object
 * against known values.
 */
package helpers

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.icu.text.DecimalFormatSymbols
import android.os.Bundle
import android.view.DisplayCutout
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.startup.StartupException
import app.compat.ApiCompat
import app.shadow.ShadowPainter
import app.startup.AppInitializer
import app.startup.StartupComponent
import menu.CascadingMenuPopup
import menu.MenuBuilder
import menu.MenuPopupHelper
import menu.StandardMenuPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pool.SynchronizedPool

/**
 * Shared by every test in this process and never reset on its own, so a test that reads it must
 * clear it first; the order of entries records the order in which components were created.
 */
val created = mutableListOf<String>()

class First : StartupComponent<String> {
    override fun create(context: Context) = "first".also { created += it }
    override fun dependencies() = emptyList<Class<out StartupComponent<*>>>()
}

class Second : StartupComponent<String> {
    override fun create(context: Context) = "second".also { created += it }
    /**
     * Second depends on First, so a correct initializer must build First before it, even when
     * Second is named first.
     */
    override fun dependencies() = listOf<Class<out StartupComponent<*>>>(First::class.java)
}

class Slow : StartupComponent<String> {
    /**
     * The 200 ms sleep keeps the first thread inside create long enough that a second thread's
     * request for Slow overlaps it.
     */
    override fun create(context: Context) = "slow".also { created += it; Thread.sleep(200) }
    override fun dependencies() = emptyList<Class<out StartupComponent<*>>>()
}

class Loop : StartupComponent<Unit> {
    override fun create(context: Context) = Unit
    /**
     * Loop names itself as its own dependency, the smallest possible cycle.
     */
    override fun dependencies() = listOf<Class<out StartupComponent<*>>>(Loop::class.java)
}

@RunWith(RobolectricTestRunner::class)
class HelperPartsTest {
    /**
     * A getter, so the application is fetched again on each use rather than stored in the test
     * instance.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private fun helper(menu: MenuBuilder = MenuBuilder().apply { add("Edit"); add("Delete") }): MenuPopupHelper {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        // The anchor is added at 100 by 40 and then laid out by hand below, so its bounds are 0,
        // 0, 100, 40 at once; the offset test's expected numbers rest on that width.
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, 100, 40) })
        anchor.layout(0, 0, 100, 40)
        return MenuPopupHelper(activity, menu, anchor, false, 0, 0)
    }

    /**
     * Each name becomes a Bundle key whose value is "androidx.startup", the form AndroidX Startup
     * reads from manifest meta-data; discoverComponents runs inside apply, so the returned
     * initializer has already created whatever it found.
     */
    private fun startup(vararg names: String) =
        AppInitializer(context).apply { discoverComponents(Bundle().apply { names.forEach { putString(it, "androidx.startup") } }) }

    @Test
    fun menuPopupListsTheMenuAtTheAnchorUntilDismissed() {
        val helper = helper()
        var dismissed = 0
        helper.mOnDismissListener = android.widget.PopupWindow.OnDismissListener { dismissed++ }
        helper.showPopup(0, 0, false, true)
        assertTrue(helper.isShowing)
        // Under Robolectric's default, smaller screen the helper is expected to pick
        // StandardMenuPopup; the 800dp test below expects CascadingMenuPopup instead.
        val popup = helper.mPopup as StandardMenuPopup
        val adapter = popup.mPopup.listView!!.adapter
        assertEquals(listOf("Edit", "Delete"), (0 until adapter.count).map { adapter.getItem(it).toString() })
        assertSame(helper.mAnchorView, popup.mPopup.anchorView)

        // Dismissing the inner popup directly must still reach the helper's listener exactly once
        // and clear mPopup, and showing again must build a new popup object rather than reuse the
        // old one.
        popup.mPopup.dismiss()
        assertEquals(1, dismissed)
        assertNull(helper.mPopup)
        assertFalse(helper.isShowing)
        helper.showPopup(0, 0, false, true)
        assertNotSame(popup, helper.mPopup)
    }

    @Test
    @Config(qualifiers = "w800dp-h800dp")
    fun largeDisplaysGetACascadingPopupWithTheMenu() {
        val helper = helper(MenuBuilder().apply { add("Share") })
        helper.showPopup(0, 0, false, false)
        val popup = helper.mPopup as CascadingMenuPopup
        assertEquals("Share", popup.mPopup.listView!!.adapter.getItem(0).toString())
    }

    @Test
    fun offsetsCountFromTheAnchorsRightEdgeForEndGravityAndCentreTheEpicenter() {
        val helper = helper()
        helper.showPopup(150, 20, true, false)
        assertEquals(150, helper.mPopup!!.mPopup.horizontalOffset)
        helper.mPopup!!.mPopup.dismiss()
        helper.mDropDownGravity = Gravity.END
        helper.showPopup(150, 20, true, false)
        // With Gravity.END the same 150 offset is expected to become 50, that is 150 less the
        // anchor's 100 pixel width.
        assertEquals(50, helper.mPopup!!.mPopup.horizontalOffset)
        assertEquals(20, helper.mPopup!!.mPopup.verticalOffset)
        // The expected rectangle is centred on (50, 20), the adjusted horizontal offset and the
        // vertical offset: (26 + 74) / 2 = 50 and (-4 + 44) / 2 = 20.
        assertEquals(Rect(26, -4, 74, 44), helper.mPopup!!.mEpicenterBounds)
    }

    @Test
    fun synchronizedPoolGivesBackTheLastReleasedAndHoldsTwelve() {
        val pool = SynchronizedPool()
        assertNull(pool.acquire())
        val items = List(13) { Any() }
        // Twelve releases are accepted and the thirteenth is refused, so the pool holds at most
        // twelve; acquire then returns the most recently released item first.
        items.take(12).forEach { assertTrue(pool.release(it)) }
        assertFalse(pool.release(items[12]))
        assertSame(items[11], pool.acquire())
        assertSame(items[10], pool.acquire())
    }

    @Test
    fun appInitializerCreatesEachComponentOnceDependenciesFirst() {
        created.clear()
        // Second is listed before First, and String, which is not a StartupComponent, is expected
        // to be skipped rather than discovered or created.
        val initializer = startup(Second::class.java.name, First::class.java.name, String::class.java.name)
        assertEquals(listOf("first", "second"), created)
        assertEquals("second", initializer.components[Second::class.java])
        assertEquals(setOf(First::class.java, Second::class.java), initializer.discoveredComponents)
        // A fresh initializer given a null Bundle must create nothing, so the shared list stays at
        // two entries.
        AppInitializer(context).discoverComponents(null)
        assertEquals(2, created.size)
        created.clear()
        // Each thread passes its own empty set, so only state inside the initializer can stop Slow
        // being created twice when the two calls overlap.
        val threads = List(2) { Thread { initializer.initializeComponent(Slow::class.java, HashSet<Any>()) } }
        threads.forEach { it.start() }
        threads.forEach { it.join() }
        assertEquals(listOf("slow"), created)
    }

    @Test
    fun appInitializerThrowsOnACycleAndOnAMissingClass() {
        val cycle = assertThrows(StartupException::class.java) { startup(Loop::class.java.name) }
        // The initializer is expected to wrap the failure, so the test inspects the cause rather
        // than the StartupException itself.
        assertTrue(cycle.cause!!.message!!.endsWith("Cycle detected."))
        val missing = assertThrows(StartupException::class.java) { startup("helpers.Missing") }
        assertTrue(missing.cause is ClassNotFoundException)
    }

    @Test
    fun shadowPainterColoursAndPaints() {
        val painter = ShadowPainter()
        assertEquals(listOf(68, 20, 0), listOf(painter.ambientShadowColor, painter.spotShadowColor, painter.transparentColor).map { Color.alpha(it) })
        // Masking with 0xFFFFFF drops the alpha byte, so this requires the ambient colour's red,
        // green and blue to all be zero.
        assertEquals(0, painter.ambientShadowColor and 0xFFFFFF)
        assertEquals(painter.ambientShadowColor, painter.ambientPaint.color)
        // Masking isolates the dither bit, so the check passes whatever other flags the fill paint
        // carries.
        assertEquals(Paint.DITHER_FLAG, painter.fillPaint.flags and Paint.DITHER_FLAG)
        assertEquals(Paint.Style.FILL, painter.fillPaint.style)
        assertEquals(Paint.Style.FILL, painter.outlinePaint.style)
    }

    @Test
    fun apiCompatReachesThePlatform() {
        assertEquals("7", ApiCompat.getDigitStrings(DecimalFormatSymbols.getInstance(java.util.Locale.US))[7])
        assertEquals(android.R.drawable.ic_delete, ApiCompat.getIconResId(Icon.createWithResource(context, android.R.drawable.ic_delete)))
        // The cutout carries safe insets of 1, 2, 3 and 4 for left, top, right and bottom, with no
        // bounding rectangles.
        val cutout = DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null)
        assertEquals(listOf(1, 2, 3, 4), listOf(ApiCompat.getSafeInsetLeft(cutout), ApiCompat.getSafeInsetTop(cutout), ApiCompat.getSafeInsetRight(cutout), ApiCompat.getSafeInsetBottom(cutout)))
        val configuration = ViewConfiguration.get(context)
        // Both checks compare against the platform's own answer, so they hold for whatever values
        // Robolectric reports.
        assertEquals(configuration.scaledHoverSlop, ApiCompat.getScaledHoverSlop(configuration))
        assertEquals(configuration.shouldShowMenuShortcutsWhenKeyboardPresent(), ApiCompat.shouldShowMenuShortcutsWhenKeyboardPresent(configuration))
        val text = TextView(context)
        ApiCompat.setFirstBaselineToTopHeight(text, 40)
        assertEquals(40, text.firstBaselineToTopHeight)
        assertNotNull(ApiCompat.getTextMetricsParams(text))
    }
}
