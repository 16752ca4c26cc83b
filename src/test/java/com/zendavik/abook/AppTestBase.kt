package com.zendavik.abook

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.utils.UserUtils
import com.zendavik.abook.view.adapter.SRAdapter
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.URI
import java.time.Duration

/** Runs the main looper until [condition]; unless [advance], the test's clock stands still and only real-time work goes on. */
fun waitFor(advance: Boolean = true, condition: () -> Boolean) {
    // 200 rounds: with advance the clock moves 100 ms and the thread sleeps 25 ms each, up to 20 s
    // of test clock; without it, up to 20 s of real time.
    repeat(200) {
        if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) else shadowOf(Looper.getMainLooper()).idle()
        // Checked after each idle, so a condition already true still costs one round.
        if (condition()) return
        Thread.sleep(if (advance) 25 else 100)
    }
    throw AssertionError("timed out")
}

/** The text of the last dialog shown that has one (progress dialogs have none). */
fun message(): String? = ShadowDialog.getShownDialogs().filter { it.isShowing }
    .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString()?.ifEmpty { null } }.lastOrNull()

/** The app as it joins its screens, against the stub server; Rx work done at once on the test thread. */
abstract class AppTestBase {
    // A new application for each test.
    val app = RuntimeEnvironment.getApplication()
    val server = StubServer()

    @Before
    fun startServer() {
        // Trampoline runs io and main-thread Rx work on the calling thread, so results are there
        // when a call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The port of api_url, so the app's own client reaches the stub without change.
        server.start(URI(app.getString(R.string.api_url)).port)
    }

    @After
    fun stopServer() {
        server.stop()
        // Reset so the trampoline handlers do not reach other test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** Runs what the main thread has to do, frames (list layouts, menus) included. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    // Stores the returned user and sets the login flag, so later calls go as that user.
    fun register(email: String = "reader@example.com") = Injector.appComponent.authApi().registrations(AuthBody("Reader", email, "secret1", "secret1"))
        .blockingGet().user.also { UserUtils.setUserToDb(it); Prefs(app).setLogin(true) }

    inline fun <reified A : Activity> start(vararg extras: Pair<String, Any?>): A =
        start(Intent(app, A::class.java).putExtras(bundleOf(*extras)))

    fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<A>
        // setup runs the activity to resumed; idle then runs what it posted.
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    fun Activity.next() = shadowOf(this).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    fun <T> RecyclerView.items() = (adapter as SRAdapter<T>).list.filterNotNull()

    fun Activity.list(): RecyclerView = findViewById(R.id.recyclerView)

    /** The row at [index] once the list is laid out. */
    fun RecyclerView.row(index: Int): View {
        // Measured and laid out at 1080x1920 so rows are attached; the index counts attached rows
        // only.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return getChildAt(index)
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
