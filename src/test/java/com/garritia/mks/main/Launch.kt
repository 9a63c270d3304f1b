/*
 * A single test acts as the host launcher. It resolves the manifest's launch intent and starts
 * that activity, then waits 1500 ms so the splash can start its successor. Next it starts the
 * activity the splash asked for and waits 500 ms for the overlay to clear. Finally it prints the
 * WebView's visibility, the overlay state and the loaded URL.
 */
package com.garritia.mks.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// The start, doing the host's part: launch the manifest's launcher, start what it asks for, print the screen.
@RunWith(RobolectricTestRunner::class)
class Launch {
    /**
     * Loads the class named by the intent's component and fails with `ClassCastException` if it is
     * not an `Activity`. The same intent is handed to the activity.
     */
    private fun start(intent: Intent): Activity = Robolectric.buildActivity(
        Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
    ).setup().get()

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The `!!` fails the test if the package declares no launcher activity.
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Throws if the splash started nothing within the 1500 ms.
        val main = start(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val web = main.findViewById<WebView>(R.id.web_view)
        println(
            "${main.javaClass.simpleName}: WebView visible=${web.visibility == View.VISIBLE}, " +
                "overlay gone=${main.findViewById<View>(R.id.splash).visibility == View.GONE}, " +
                "url=${shadowOf(web).lastLoadedUrl}"
        )
    }
}
