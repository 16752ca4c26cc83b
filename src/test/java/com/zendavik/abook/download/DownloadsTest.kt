/*
 * Runs the book download service from the player inside Robolectric and checks files, prefs,
 * notifications and posted progress. Each test starts with a reader who owns book 1 on the stub
 * server, Wi-Fi reported as connected, the player service bound, plenty of free blocks under the
 * files directory and an Events subscriber on the default EventBus. tearDown undoes this setup.
 * startFromOptions taps the download entry in the player's popup and then builds DownloadRxService
 * from the intent that the tap recorded. Progress is read two ways: state() reads the sticky
 * DownloadProgress, and Events keeps the history of every post. Notification buttons are exercised
 * by passing each action's saved intent to the same service's onStartCommand.
 */
package com.zendavik.abook.download

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.exception.LowMemoryException
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.AppErrorEvent
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.player.PlayerService
import com.zendavik.abook.player.PlayerTesting.app
import com.zendavik.abook.player.PlayerTesting.bindPlayerService
import com.zendavik.abook.player.PlayerTesting.click
import com.zendavik.abook.player.PlayerTesting.login
import com.zendavik.abook.player.PlayerTesting.nextStartedService
import com.zendavik.abook.player.PlayerTesting.openPlayer
import com.zendavik.abook.player.PlayerTesting.playing
import com.zendavik.abook.player.PlayerTesting
import com.zendavik.abook.player.PlayerTesting.startServer
import com.zendavik.abook.player.PlayerTesting.tracked
import com.zendavik.abook.player.ShadowPacedAudioTrack
import com.zendavik.abook.player.ShadowPlayerController
import com.zendavik.abook.player.ShadowPlayerControls
import com.zendavik.abook.player.ShadowPlayerSession
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.message
import com.zendavik.abook.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.io.File

// Downloads of a purchased book, started from the player's options
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlayerSession::class, ShadowPlayerControls::class, ShadowPlayerController::class, ShadowPacedAudioTrack::class])
class DownloadsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server, and tearDown
     * stops it.
     */
    private val server = startServer()
    /**
     * A getter, so every access asks the app component Injector holds at that moment instead of
     * one captured when the instance was built.
     */
    private val prefs get() = Injector.appComponent.bookPrefs()
    /**
     * Used only to build expected chapter file paths; its id matches the purchase added in setUp
     * and the player opened with openPlayer(1).
     */
    private val book = Book(id = 1)
    /**
     * Chapter ids in play order; files() and the size check in the first test rely on this order.
     */
    private val chapters = listOf(10L, 11L, 12L).map { Chapter(id = it) }
    private lateinit var player: PlayerActivity
    private lateinit var playerService: PlayerService
    private val events = Events()

    @Before
    fun setUp() {
        // The purchase is keyed by the email of the user that login returns, so book 1 counts as
        // owned by the logged-in reader.
        server.addPurchase(login("reader@example.com").email!!, 1)
        // Wi-Fi is the default; tests that need a metered connection switch to TYPE_MOBILE after
        // setUp.
        network(ConnectivityManager.TYPE_WIFI)
        playerService = bindPlayerService()
        // Arguments are block count, free blocks and available blocks: 1000 of each, which the
        // low-space test cuts to 10 for the same path.
        ShadowStatFs.registerStats(app.filesDir, 1000, 1000, 1000)
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        // EventBus.getDefault() is process-wide, so the subscriber must be removed or later tests
        // would still feed this instance's lists.
        EventBus.getDefault().unregister(events)
        PlayerTesting.release()
        server.stop()
        // ShadowStatFs keeps registered stats statically, so they are cleared for the next test.
        ShadowStatFs.reset()
    }

    /**
     * Sets the active network info and also fires onAvailable on every registered callback, so
     * code that reads the active network and code that listens for changes both see the new type.
     */
    private fun network(type: Int) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(type)) }
    }

    /**
     * Each call clicks the more button again and returns the newest popup, so callers that need
     * fresh view state call options() again instead of keeping a view.
     */
    private fun options(): View {
        player.click(R.id.more_btn)
        return shadowOf(app).latestPopupWindow.contentView
    }

    /**
     * Tests that opened the player themselves, for example to start playback first, reuse it. The
     * tap only records the service intent, so the service is built from it here and given onCreate
     * and a first command with start id 1. Later commands in the tests use ids 2, 3 and 4.
     */
    private fun startFromOptions(): DownloadRxService {
        if (!::player.isInitialized) player = openPlayer(1)
        options().findViewById<View>(R.id.downloadFiles).performClick()
        return Robolectric.buildService(DownloadRxService::class.java, nextStartedService()).tracked().create().startCommand(0, 1).get()
    }

    /**
     * Gives the entry for book 1 in the sticky event, or null when there is no sticky event or no
     * entry. It is null after a finished download because the service drops the sticky event when
     * it stops.
     */
    private fun state() = EventBus.getDefault().getStickyEvent(DownloadProgress::class.java)?.stateBookMap?.get(1)

    private fun files() = chapters.map { getChapterFile(app, book, it) }

    /**
     * Reads the notification the download service posts under this id.
     */
    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0x0144)

    /**
     * Finds the notification action with the given title and returns the intent its PendingIntent
     * would send.
     */
    private fun tap(action: String) = notification().actions.first { it.title == action }.actionIntent
        .let { shadowOf(it).savedIntent }

    @Test
    fun downloadsEachChapterThroughATmpFileAndThePlayerSwitchesToTheFiles() {
        // Playback of chapter 11 starts before the download, so the test also checks that a queue
        // already playing is moved over to the downloaded files.
        player = openPlayer(1)
        player.click(R.id.play_pause)
        playing("11")
        startFromOptions()
        // Waits for the last recorded pair for book 1 to be DOWNLOADED at 100 percent.
        waitFor { events.states.lastOrNull() == DownloadProgress.State.DOWNLOADED to 100 }
        assertEquals(null, state())
        assertEquals(listOf(16044L, 32044L, 32044L), files().map { it.length() })
        // list() returns null when the book's directory is missing, and the !! then fails the
        // test. Leftover .tmp files would mean a chapter never got its final name.
        assertEquals(emptyList<String>(), File(app.getDownloadPath(), "1").list()!!.filter { it.endsWith(".tmp") })
        assertTrue(prefs.getBookPrefs(1).downloaded!!)
        // Every item in the playing queue must end up with a file URI rather than a network one.
        waitFor { playingQueue(playerService).all { it.description.mediaUri!!.scheme == "file" } }
    }

    private fun playingQueue(service: PlayerService) = service.playbackManager.queueManager.mPlayingQueue!!

    @Test
    fun pausedResumedAndDeletedFromTheOptionsAndTheNotification() {
        network(ConnectivityManager.TYPE_MOBILE)
        val downloads = startFromOptions()
        waitFor { state()?.state == DownloadProgress.State.DOWNLOADING }
        options().run {
            // While a download is running, the toggle reads "pause download"; the same view
            // resumes once the download is paused.
            assertEquals("Призупинити завантаження", findViewById<TextView>(R.id.resumePauseText).text)
            findViewById<View>(R.id.resumePauseFiles).performClick()
        }
        waitFor { state()?.state == DownloadProgress.State.PAUSED }
        options().findViewById<View>(R.id.resumePauseFiles).performClick()
        // Waits only for the state to leave PAUSED, so any state after resuming passes.
        waitFor { state()?.state != DownloadProgress.State.PAUSED }

        downloads.onStartCommand(tap("Пауза"), 0, 2)
        // Once paused, the notification offers "Продовжити" (resume) in place of "Пауза".
        waitFor { notification().actions.any { it.title == "Продовжити" } }
        downloads.onStartCommand(tap("Продовжити"), 0, 3)
        waitFor { state()?.state == DownloadProgress.State.DOWNLOADING }
        downloads.onStartCommand(tap("Видалити"), 0, 4)
        // Either outcome counts as deleted: a CANCELED entry, or no sticky event at all because
        // the service has already stopped.
        waitFor { state()?.state == DownloadProgress.State.CANCELED || EventBus.getDefault().getStickyEvent(DownloadProgress::class.java) == null }
        assertFalse(File(app.getDownloadPath(), "1").exists())
        assertTrue(shadowOf(downloads).isStoppedBySelf)
    }

    @Test
    fun withWifiOnlyADownloadWaitsOnAMeteredNetworkAndGoesOnOnWifi() {
        network(ConnectivityManager.TYPE_MOBILE)
        startFromOptions()
        // The key is Notification.EXTRA_TEXT. The expected text means "waiting for Wi-Fi".
        waitFor { notification().extras.getCharSequence("android.text")?.toString() == "Очікування Wi-Fi" }
        assertTrue(files().none { it.exists() })
        // The switch is reported both as the active network and through the callbacks; after it,
        // every chapter file must exist.
        network(ConnectivityManager.TYPE_WIFI)
        waitFor { events.states.lastOrNull()?.first == DownloadProgress.State.DOWNLOADED }
        assertTrue(files().all { it.exists() })
    }

    // What the service posts; it drops the sticky DownloadProgress when it stops
    class Events {
        /**
         * The error of each AppErrorEvent, in the order the events are posted.
         */
        val errors = mutableListOf<Throwable>()
        val states = mutableListOf<Pair<DownloadProgress.State, Int>>()
        @Subscribe fun on(event: AppErrorEvent) { errors += event.error }
        /**
         * Only entries for book 1 are kept, each as state and percentage in posting order. Posts
         * without book 1 add nothing, and because the subscription is not sticky, a value posted
         * before registration is not replayed.
         */
        @Subscribe fun on(event: DownloadProgress) { event.stateBookMap[1]?.let { states += it.state to it.percentage } }
    }

    @Test
    fun tooLittleFreeSpaceStopsWithTheLowMemoryError() {
        // Cuts the free and available blocks from 1000 to 10 of 100 for the same path, overriding
        // setUp.
        ShadowStatFs.registerStats(app.filesDir, 100, 10, 10)
        val downloads = startFromOptions()
        waitFor { events.errors.isNotEmpty() }
        // single() also checks that the low-space error is the only error posted.
        assertTrue(events.errors.single() is LowMemoryException)
        assertEquals("Not enough free space", message())
        assertEquals(DownloadProgress.State.CANCELED, events.states.last().first)
        assertTrue(shadowOf(downloads).isStoppedBySelf)
        assertTrue(files().none { it.exists() })
    }

    @Test
    fun aBookWhoseDetailsCannotBeFetchedIsCanceledAndTheNextOneStillDownloads() {
        // Starts the service directly with book id 404, without the player, so the book's details
        // cannot be fetched.
        val downloads = Robolectric.buildService(DownloadRxService::class.java, Intent(app, DownloadRxService::class.java).putExtra("book_id", 404))
            .tracked().create().startCommand(0, 1).get()
        waitFor { events.errors.isNotEmpty() }
        // The sticky event is still present and holds the canceled entry for 404.
        assertEquals(DownloadProgress.State.CANCELED, EventBus.getDefault().getStickyEvent(DownloadProgress::class.java)!!.stateBookMap[404]!!.state)
        // The same service instance gets book 1 as start id 2 and must still finish it.
        downloads.onStartCommand(Intent(app, DownloadRxService::class.java).putExtra("book_id", 1), 0, 2)
        waitFor { events.states.lastOrNull()?.first == DownloadProgress.State.DOWNLOADED }
    }

    @Test
    fun aBooksFilesAreDeletedFromItsOptions() {
        startFromOptions()
        waitFor { events.states.lastOrNull()?.first == DownloadProgress.State.DOWNLOADED }
        // Deleting must clear the downloaded flag, remove the book's directory and show the
        // download entry again.
        options().findViewById<View>(R.id.deleteBook).performClick()
        waitFor { prefs.getBookPrefs(1).downloaded == false }
        assertFalse(File(app.getDownloadPath(), "1").exists())
        assertTrue(options().findViewById<View>(R.id.downloadFiles).visibility == View.VISIBLE)
    }
}
