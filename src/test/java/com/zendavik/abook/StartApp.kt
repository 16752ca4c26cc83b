/*
 * Drives the app's launch path under Robolectric. The stub server listens on the port of the
 * configured api_url before SplashActivity is built, so requests made during setup reach it. The
 * activity that splash starts is then built from its recorded Intent, and both screens' texts are
 * printed.
 */
package com.zendavik.abook

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendavik.abook.presentation.auth.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URI

// The README's start: mvn -q test -Dtest=StartApp (App + SplashActivity against the stub server; prints the screens' texts)
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = StubServer().apply { start(URI(app.getString(R.string.api_url)).port) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { show(it) }
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        // The started activity is only recorded by the shadow and is never launched, so the test
        // builds it from the same Intent to keep any extras.
        val next = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get())
        server.stop()
    }

    private fun show(screen: Activity) = println("== ${screen.javaClass.simpleName}\n" + texts(screen.window.decorView).joinToString("\n"))

    /**
     * A depth-first walk: a hidden view is skipped along with all its children, a TextView gives
     * its text, a group recurses into its children, and any other view gives nothing.
     */
    private fun texts(v: View): List<Any> = if (v.visibility != View.VISIBLE) emptyList() else if (v is TextView) listOf(v.text)
        else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { texts((v as ViewGroup).getChildAt(it)) }
}
