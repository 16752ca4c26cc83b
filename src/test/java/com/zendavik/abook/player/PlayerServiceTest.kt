/*
 * Exercises PlayerService through routes that bypass the player screen: the media notification's
 * actions, headset key presses and Android Auto browsing. Notification taps and headset clicks
 * both become media button intents: press hands them to MediaButtonReceiver and then passes the
 * recorded service intent to onStartCommand. Browsing uses a MediaBrowserCompat connected to the
 * service, and a small extension waits for each subscription. setUp logs in a reader who owns book
 * 1. Each test assigns service through bindPlayerService, and press, tap and headset need it set
 * first.
 */
package com.zendavik.abook.player

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.media.session.MediaButtonReceiver
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.Name
import com.zendavik.abook.data.model.body.BookIds
import com.zendavik.abook.di.Injector
import com.zendavik.abook.player.NotificationManager.Companion.NOTIFICATION_ID
import com.zendavik.abook.player.PlayerTesting.app
import com.zendavik.abook.player.PlayerTesting.bindPlayerService
import com.zendavik.abook.player.PlayerTesting.chapter
import com.zendavik.abook.player.PlayerTesting.click
import com.zendavik.abook.player.PlayerTesting.login
import com.zendavik.abook.player.PlayerTesting.nextStartedService
import com.zendavik.abook.player.PlayerTesting.openPlayer
import com.zendavik.abook.player.PlayerTesting.paused
import com.zendavik.abook.player.PlayerTesting.playing
import com.zendavik.abook.player.PlayerTesting.startServer
import com.zendavik.abook.player.PlayerTesting.state
import com.zendavik.abook.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// The media notification and headset keys; Android Auto
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlayerSession::class, ShadowPlayerControls::class, ShadowPlayerController::class, ShadowPacedAudioTrack::class])
class PlayerServiceTest {
    /**
     * Started for each test instance; tearDown stops it after PlayerTesting.release.
     */
    private val server = startServer()
    /**
     * Assigned at the start of each test; press fails if it is still unset.
     */
    private lateinit var service: PlayerService

    @Before
    fun setUp() {
        server.addPurchase(login("reader@example.com").email!!, 1)
    }

    @After
    fun tearDown() {
        PlayerTesting.release()
        server.stop()
    }

    // A media button as the system sends it: to MediaButtonReceiver, which hands it to the service
    private fun press(intent: Intent) {
        // The receiver starts the service with the intent, but Robolectric only records that
        // start, so the recorded intent is delivered to onStartCommand by hand.
        MediaButtonReceiver().onReceive(app, intent)
        service.onStartCommand(nextStartedService(), 0, 0)
    }

    /**
     * The media notification posted under NOTIFICATION_ID.
     */
    private fun notification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(NOTIFICATION_ID)

    /**
     * Replays the intent behind the action with the given title through the same media button
     * route.
     */
    private fun tap(action: String) = press(shadowOf(notification().actions.first { it.title == action }.actionIntent).savedIntent)

    private fun headset(clicks: Int) {
        // Each click is a separate ACTION_DOWN of KEYCODE_HEADSETHOOK, sent one right after
        // another.
        repeat(clicks) { press(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))) }
        // Runs the main looper 800 ms ahead, so anything the clicks posted with a shorter delay
        // runs before the test checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    @Test
    fun notificationButtonsAndHeadsetClicksDriveThePlayer() {
        service = bindPlayerService()
        openPlayer(1).click(R.id.play_pause)
        playing("11")
        // The actions must appear in this order: previous, -15, pause, +30, next and close.
        waitFor { notification().actions.map { it.title } == listOf("Попередній", "-15", "Пауза", "+30", "Наступний", "Закрити") }
        // The key is Notification.EXTRA_TITLE, which holds the chapter title.
        assertEquals("Пролог", notification().extras.getCharSequence("android.title").toString())
        tap("Пауза")
        paused("11")
        tap("Наступний")
        paused("12")
        tap("Попередній")
        paused("11") { it == 0L }
        // Commands sent through this controller reach the service's session through the dispatch
        // shadows.
        val controls = MediaControllerCompat(app, service.sessionToken!!).transportControls
        controls.seekTo(1200)
        paused("11") { it == 1200L }
        // Three clicks go back to the start of the chapter, two jump forward, and one, at position
        // 0, starts playback.
        headset(3)
        paused("11") { it == 0L }
        headset(2)
        paused("11") { it >= 1900 }
        controls.seekTo(0)
        headset(1)
        playing("11")
        tap("Закрити")
        // Close must both stop playback and remove every notification.
        waitFor { state()?.state == PlaybackStateCompat.STATE_STOPPED && shadowOf(app.getSystemService(NotificationManager::class.java)).size() == 0 }
    }

    /**
     * Subscribes and waits until either callback fires. onError yields an empty list, so a failed
     * load ends the wait instead of blocking it.
     */
    private fun MediaBrowserCompat.children(parentId: String): List<MediaBrowserCompat.MediaItem> {
        var children: List<MediaBrowserCompat.MediaItem>? = null
        subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: MutableList<MediaBrowserCompat.MediaItem>) {
                children = items
            }

            override fun onError(parentId: String) {
                children = emptyList()
            }
        })
        waitFor { children != null }
        return children!!
    }

    /**
     * Connects to the service and returns only after onConnected has fired.
     */
    private fun browser(): MediaBrowserCompat {
        var connected = false
        val browser = MediaBrowserCompat(app, android.content.ComponentName(app, PlayerService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                connected = true
            }
        }, null).apply { connect() }
        waitFor { connected }
        return browser
    }

    @Test
    fun androidAutoListsPurchasedAudiobooksAndShelvesAndPlaysABookById() {
        val api = Injector.appComponent.bookApi()
        val shelf = api.createShelf(Name("В дорогу")).blockingGet()
        api.addShelvesBooks(BookIds(listOf(1), shelf.shelf_id!!.toInt())).blockingGet()
        service = bindPlayerService()
        // A caller from an unknown package and uid gets the "@empty@" root, not the library.
        assertEquals("@empty@", service.onGetRoot("com.example.unknown", 4242, null).rootId)

        val browser = browser()
        // The browser built from the app's own context gets the real root "/".
        assertEquals("/", browser.root)
        // The root lists the purchased books node and the shelves node, in that order.
        assertEquals(listOf("__MYBOOKS__", "__SHELFS__"), browser.children("/").map { it.mediaId })
        val books = browser.children("__MYBOOKS__")
        // Only the purchased book 1 is listed, with its title, and it can be played directly.
        assertEquals(listOf("1" to "Лісова пісня"), books.map { it.mediaId to it.description.title.toString() })
        assert(books.single().isPlayable)
        val shelves = browser.children("__SHELFS__")
        assertEquals(listOf("В дорогу"), shelves.map { it.description.title.toString() })
        // A shelf's children are the books added to it through the API before the service was
        // bound.
        assertEquals(listOf("1"), browser.children(shelves.single().mediaId!!).map { it.mediaId })

        // Playing by media id loads book 1 and starts at chapter 11.
        MediaControllerCompat(app, browser.sessionToken).transportControls.playFromMediaId("1", null)
        playing("11")
        assertEquals(1, state()!!.extras!!.getInt("bookId"))
    }

    @Test
    fun androidAutoAnswersNoShelvesOnceTheLibraryIsLoaded() {
        service = bindPlayerService()
        val browser = browser()
        // Waits until the service has loaded the library before asking for shelves, so the empty
        // answer comes from a loaded library.
        waitFor { service.myBooks.isNotEmpty() }
        assertEquals(emptyList<String>(), browser.children("__SHELFS__").map { it.mediaId })
    }

    @Test
    fun androidAutoAnswersWhenTheLibraryCannotBeLoaded() {
        // With the server stopped before binding, loading the library fails, yet the books node
        // must still answer, with an empty list.
        server.stop()
        service = bindPlayerService()
        assertEquals(emptyList<String>(), browser().children("__MYBOOKS__").map { it.mediaId })
    }
}
