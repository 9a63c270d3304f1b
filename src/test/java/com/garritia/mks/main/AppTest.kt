/*
 * Robolectric tests drive the splash screen and the main activity by advancing the paused main
 * looper's clock, then check the results through shadows: which activity was started, view
 * visibility, the WebView's loaded URL and settings, how its single WebViewClient routes links and
 * toasts on page start, and how back presses use WebView history. JUnit makes a new instance for
 * each test, so the lazy `main` and `web` are built fresh per test, and only in tests that touch
 * them.
 */
package com.garritia.mks.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Runs only those main-looper tasks whose delay falls within `ms`, so a test can check state
     * just before and just after a posted delay.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Lazy so the splash test never creates this activity; `setup()` takes it through create,
     * start and resume before any check.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity2::class.java).setup().get() }
    private val web by lazy { main.findViewById<WebView>(R.id.web_view) }

    @Test
    fun splashOpensMainAfterOneAndAHalfSeconds() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        idle(1000)
        // At 1000 ms the splash has started nothing yet, so its delay is longer than one second.
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(500)
        assertEquals(MainActivity2::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainShowsWebViewAfterOverlay() {
        val splash = main.findViewById<View>(R.id.splash)
        assertEquals(View.VISIBLE, splash.visibility)
        // Before the overlay's delay runs, the WebView is still hidden behind it.
        assertTrue(web.visibility != View.VISIBLE)
        idle(500)
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, splash.visibility)
        assertEquals("https://www.goldtrade.example/", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun linksGoToOtherApps() {
        val client = shadowOf(web).webViewClient
        for ((url, action) in listOf(
            "tel:123" to Intent.ACTION_DIAL,
            "https://wa.me/123" to Intent.ACTION_VIEW,
            "mailto:a@b.example" to Intent.ACTION_SENDTO,
            "http://devstudio.example/" to Intent.ACTION_VIEW,
        )) {
            assertTrue(url, client.shouldOverrideUrlLoading(web, url))
            // Reading `nextStartedActivity` removes that intent from the queue, so each loop pass
            // sees only its own intent and the `assertNull` below shows the site link started
            // nothing.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(action, intent.action)
            assertEquals(url, intent.dataString)
        }
        assertFalse(client.shouldOverrideUrlLoading(web, "http://www.goldtrade.example/a"))
        assertNull(shadowOf(main).nextStartedActivity)
        // From here, starting an intent that no activity resolves throws; the client must still
        // report the `mailto:` link as handled.
        shadowOf(main.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@b.example"))
    }

    @Test
    fun oneClientToastsPageLoadingAndHandlesLinks() {
        val client = shadowOf(web).webViewClient
        // The favicon argument is null because no bitmap is needed to trigger the toast.
        client.onPageStarted(web, "http://www.goldtrade.example/", null)
        assertEquals("Page loading.", ShadowToast.getTextOfLatestToast())
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun backGoesThroughHistoryThenLeaves() {
        // Two entries make `canGoBack()` true, so the first press goes back one page instead of
        // finishing.
        shadowOf(web).pushEntryToHistory("http://www.goldtrade.example/")
        shadowOf(web).pushEntryToHistory("http://www.goldtrade.example/a")
        main.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
