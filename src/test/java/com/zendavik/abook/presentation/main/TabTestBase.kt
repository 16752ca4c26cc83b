package com.zendavik.abook.presentation.main

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.utils.UserUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URI

/** Main screen tests: the stub server on the api_url port, Rx work done at once on the test thread. */
abstract class TabTestBase {
    protected val app: Application = RuntimeEnvironment.getApplication()
    protected val server = StubServer()
    /**
     * The server listens on the port from api_url, so the app's requests reach it unchanged.
     */
    protected val port = URI(app.getString(R.string.api_url)).port

    @Before
    fun startServer() {
        // Trampoline runs io and main-thread Rx work at once on the test thread, so results are
        // ready when a call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server.start(port)
    }

    @After
    fun stopServer() {
        server.stop()
        // The handlers are reset so they do not carry over to other test classes.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** A new account whose session the app keeps (the Cognito log-in of MainActivity is not started). */
    protected fun register(email: String) = UserUtils.setUserToDb(
        Injector.appComponent.authApi().registrations(AuthBody("Reader", email, "secret1", "secret1")).blockingGet().user
    )

    /**
     * The tab is picked after setup, and idle lets its fragment be shown.
     */
    protected fun openTab(itemId: Int): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
        idle()
    }

    /**
     * Runs every task posted to the main looper.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The row [position] of the list as its adapter builds and binds it. */
    protected fun RecyclerView.row(position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // This builds and binds a new holder instead of reading a laid-out child, so any position
        // works, but the view is not attached to the list.
        return adapter.createViewHolder(this, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }
}
