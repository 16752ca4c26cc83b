/*
 * Robolectric checks that run the real app component against AppTestBase's stub server and look
 * for results where they land: prefs, the server's records, WorkManager state and shown
 * notifications. The helpers fake connectivity, poll unique hold work and read a book's hold flag
 * back from the server. deliver starts the messaging service with an intent, as a push or a new
 * token arrives. freshWorkManager runs before each test because WorkManager keeps static
 * instances.
 */
package com.zendavik.abook

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkInfo.DetailedState
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.HoldType
import com.zendavik.abook.data.repository.book.HoldBookWorker
import com.zendavik.abook.di.Injector
import com.zendavik.abook.di.module.ApiModule
import com.zendavik.abook.notifications.AbukMessagingService
import com.zendavik.abook.presentation.FragmentHostActivity
import com.zendavik.abook.presentation.auth.SplashActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.main.search.SearchFragment
import com.zendavik.abook.view.utils.viewBehavior.LikeBehavior
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

// App start, component, worker factory; push messages and tokens, the hold worker
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTestBase() {
    private val cm get() = app.getSystemService(ConnectivityManager::class.java)

    @Before // WorkManager and its constraint trackers (a static singleton) as new, bound to this test's app
    fun freshWorkManager() {
        // Clearing both static instances makes getInstance build a new WorkManager instead of
        // returning one made for an earlier test.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, it, null) }
        ReflectionHelpers.setStaticField(Trackers::class.java, "sInstance", null)
    }

    // WorkManager wants the active network connected and validated
    private fun online(on: Boolean) {
        // The active network is Wi-Fi, connected or disconnected to match on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(if (on) DetailedState.CONNECTED else DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on))
        val net = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        // Only online gets the internet and validated capabilities; offline leaves the capability
        // set empty.
        if (on) listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED).forEach { shadowOf(caps).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(net, caps)
        // Registered network callbacks hear of the change at once, so their listeners react
        // without waiting.
        shadowOf(cm).networkCallbacks.forEach { if (on) it.onAvailable(net) else it.onLost(net) }
    }

    /**
     * Waits until exactly one work item named hold_ plus the book id is in the given state; none
     * or several keep it waiting until waitFor times out.
     */
    private fun await(bookId: Int, state: WorkInfo.State) =
        waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork("hold_$bookId").get().singleOrNull()?.state == state }

    /**
     * Asks the server, not local state, whether the book is held.
     */
    private fun held(bookId: Int) = Injector.appComponent.bookApi().getBookById("$bookId").blockingGet().book.hold

    /**
     * Starts the messaging service with the action and string extras, with start id 1.
     */
    private fun deliver(action: String, vararg extras: Pair<String, String>) =
        Robolectric.buildService(AbukMessagingService::class.java, Intent(action).putExtras(bundleOf(*extras))).create().startCommand(0, 1)

    /**
     * Wraps the data in the action the messaging service handles as an incoming message.
     */
    private fun push(vararg data: Pair<String, String>) = deliver(FirebaseMessagingService.ACTION_MESSAGING_EVENT, *data)

    @Test
    fun appStartsWithTheSavedTheme() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        Prefs(app).saveCurrentTheme(2)
        (app as App).onCreate()
        // onCreate has applied saved theme 2 as night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The component onCreate built still reaches book prefs: a like stored for book 7 reads
        // back.
        Injector.appComponent.bookPrefs().setLike(7, HoldType.HOLD_YES_AUTH)
        assertEquals(true, Injector.appComponent.bookPrefs().ifLike(7))
    }

    @Test
    fun searchGetsAPresenterThatReachesTheServer() {
        val host = start<FragmentHostActivity>(FragmentHostActivity.intent(app, SearchFragment::class.java, null))
        val search = host.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as SearchFragment
        search.presenter.search("Лісова")
        // The stub server answers this query with books 1 and 5; sorting makes their order
        // irrelevant.
        assertEquals(listOf(1, 5), search.presenter.searchResult!!.books.map { it.id }.sorted())
    }

    @Test
    fun workManagerBuildsHoldBookWorker() {
        // The hold is sent as a registered user over a connected network.
        register("hold@abuk.example")
        online(true)
        HoldBookWorker.enqueue(app, 2, true)
        await(2, WorkInfo.State.SUCCEEDED)
        // Success alone isn't enough: the server must now report book 2 as held.
        assertEquals(true, held(2))
    }

    /**
     * A worker with only the standard constructor, left for WorkManager's default path to build.
     */
    class PlainWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork() = Result.success()
    }

    @Test
    fun aWorkerThatTheAppDoesNotBuildIsLeftToWorkManager() {
        val request = OneTimeWorkRequestBuilder<PlainWorker>().build()
        WorkManager.getInstance(app).enqueue(request)
        // Passes once the request succeeds; if it never does, waitFor throws after 200 rounds.
        waitFor { WorkManager.getInstance(app).getWorkInfoById(request.id).get()?.state == WorkInfo.State.SUCCEEDED }
    }

    @Test
    fun pushTapOpensItsBookThroughSplash() {
        Prefs(app).setLoginLater(true)
        push("gcm.notification.title" to "Нова книга", "book_id" to "2")
        push("gcm.notification.title" to "Нова книга", "book_id" to "2")
        push("gcm.notification.title" to "Автор", "author_id" to "1")
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Three pushes give two notifications, so the repeated book push leaves a single one for
        // that book.
        assertEquals(listOf("Нова книга", "Автор"), shown.map { it.extras.getString(Notification.EXTRA_TITLE) })
        val tap = shadowOf(shown[0].contentIntent).savedIntent
        // The tap carries the book id and no other extra ending in _id.
        assertEquals(listOf("book_id"), tap.extras!!.keySet().filter { it.endsWith("_id") })
        val splash = start<SplashActivity>(tap)
        val started = mutableListOf<Intent>()
        // Each round moves every activity the splash has started into started, until one of them
        // is BookActivity.
        waitFor { generateSequence { splash.next() }.toCollection(started).any { it.component?.className == BookActivity::class.java.name } }
        // The last started activity carries the parcelled Book with id 2.
        assertEquals(2, started.last().getParcelableExtra<Book>("book")!!.id)
    }

    @Test
    fun newTokenReachesTheServerOnceLoggedIn() {
        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, "token" to "t0")
        // Before login the token is only kept in prefs.
        assertEquals("t0", Prefs(app).getToken())
        register("push@abuk.example")
        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, "token" to "t1")
        val devices = ApiModule().let { it.provideApi(it.provideHttpClient(app)) }.create(Api.Device::class.java).getDevices().blockingGet()
        // The server's device list holds t1 alone; the token saved before login is not in it.
        assertEquals(listOf("t1"), devices.map { it.token })
    }

    @Test
    fun offlineLikeReachesTheServerOnceOnline() {
        register("like@abuk.example")
        // Offline from the start, so the like can only be queued.
        online(false)
        // Subscribed before the network returns; once back online, exactly one value must have
        // arrived.
        val back = Injector.appComponent.connection().test()
        val like = ImageView(app)
        LikeBehavior(book = Injector.appComponent.bookApi().getBookById("3").blockingGet().book).initialize(like)
        like.performClick()
        await(3, WorkInfo.State.ENQUEUED)
        // The hold work waits enqueued and the server has no hold yet.
        assertEquals(false, held(3))
        online(true)
        back.assertValueCount(1)
        // Back online, the queued work runs and the server records the hold.
        await(3, WorkInfo.State.SUCCEEDED)
        assertEquals(true, held(3))
    }
}
