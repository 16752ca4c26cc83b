/*
 * Drives PlayerActivity against the stub server and a bound PlayerService, checking playback,
 * saved progress, the sleep timer, bookmarks, car mode and the sample shown for an unpurchased
 * book. The shadows in the Config route controller commands to the service's media session and
 * pace audio on the test clock, so positions move as the test waits. A typical test logs in, adds
 * purchases, may seed a saved play state, binds the service before opening the player, then clicks
 * controls. Results are checked through the PlaybackState helpers, the book prefs, the book API on
 * the stub server, the bookmark table and the views. PlayerTesting.release runs before the server
 * is stopped.
 */
package com.zendavik.abook.player

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.event.NewQueueEvent
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.player.PlayerTesting.app
import com.zendavik.abook.presentation.auth.WelcomeActivity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.player.PlayerTesting.chapter
import com.zendavik.abook.player.PlayerTesting.click
import com.zendavik.abook.player.PlayerTesting.isPlaying
import com.zendavik.abook.player.PlayerTesting.openPlayer
import com.zendavik.abook.player.PlayerTesting.paused
import com.zendavik.abook.player.PlayerTesting.playing
import com.zendavik.abook.player.PlayerTesting.state
import com.zendavik.abook.player.PlayerTesting.bindPlayerService
import com.zendavik.abook.player.PlayerTesting.login
import com.zendavik.abook.player.PlayerTesting.startServer
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.message
import com.zendavik.abook.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPlayerSession::class, ShadowPlayerControls::class, ShadowPlayerController::class, ShadowPacedAudioTrack::class])
class PlayerScreenTest {
    /**
     * Assigned in setUp rather than at construction; the other test classes start their servers
     * when the instance is built.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so every access reads the current app component.
     */
    private val prefs get() = Injector.appComponent.bookPrefs()

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        PlayerTesting.release()
        server.stop()
    }

    @Test
    fun playsChapterByChapterFromTheSavedPositionToTheEnd() {
        server.addPurchase(login("reader@example.com").email!!, 1)
        // Seeds book 1 to resume from chapter 11 at 1500 ms before the player is opened.
        prefs.savePlayState(1, 11, 1500, false, false)
        bindPlayerService()
        val player = openPlayer(1)

        player.click(R.id.play_pause)
        // Playback must resume from the saved chapter and from at least the saved position.
        waitFor { isPlaying() && chapter() == "11" && state()!!.position >= 1500 }
        assertEquals(1, state()!!.extras!!.getInt("bookId"))
        player.click(R.id.play_pause)
        paused("11")
        // The position is only a little past 1500 ms, so stepping back 30 seconds stops at the
        // start of the chapter.
        player.click(R.id.minus30_btn)
        paused("11") { it == 0L }
        player.playerPresenter.seekTo(1200)
        paused("11") { it == 1200L }
        // Next moves to chapter 12 while staying paused, and the chapter label shows that
        // chapter's title ("Act one").
        player.click(R.id.next_btn)
        paused("12")
        assertEquals("Дія перша", player.findViewById<TextView>(R.id.chapter_txt).text.toString())
        // Previous returns to chapter 11 at position 0.
        player.click(R.id.prev_btn)
        paused("11") { it == 0L }
        player.click(R.id.plus30_btn)
        // The check accepts any position from 1900 ms up, not exactly 30 000.
        paused("11") { it >= 1900 }
        // Playing on from there runs through chapter 12 to the end: the state becomes STOPPED on
        // the last chapter and the book is marked as listened.
        player.click(R.id.play_pause)
        waitFor { state()?.state == PlaybackStateCompat.STATE_STOPPED }
        assertEquals("12", chapter())
        assertTrue(prefs.getBookPrefs(1).listened!!)
    }

    @Test
    fun thePositionIsSavedAndSentForAPurchasedBookButASampleIsNotSent() {
        val user = login("reader@example.com")
        server.addPurchase(user.email!!, 1)
        bindPlayerService()
        val player = openPlayer(1)
        player.click(R.id.play_pause)
        playing("11")
        player.click(R.id.next_btn)
        player.click(R.id.play_pause)
        paused("12")
        player.playerPresenter.seekTo(1500)
        // Waits until the server reports the progress the app sent for the new position.
        waitFor { api.getBookById("1").blockingGet().book.progress == 3f }
        // The local prefs hold the same chapter and position that were sent.
        assertEquals(12 to 1500L, prefs.getBookPrefs(1).let { it.current_chapter_id to it.current_chapter_position })

        // Book 2 is not purchased, so the player plays its sample chapter 20.
        val sample = openPlayer(2)
        sample.click(R.id.play_pause)
        playing("20")
        // The purchase is made on the server and in prefs while the sample is playing.
        server.addPurchase(user.email!!, 2)
        prefs.setPurchased(2, true)
        sample.playerPresenter.seekTo(500)
        // The seek still counts as a sample position, so the chapter position and the server
        // progress stay 0.
        waitFor { prefs.getBookPrefs(2).current_sample_position == 500L }
        assertEquals(0L, prefs.getBookPrefs(2).current_chapter_position)
        assertEquals(0f, api.getBookById("2").blockingGet().book.progress)
    }

    /**
     * A getter, read through the current app component on every access.
     */
    private val api get() = Injector.appComponent.bookApi()

    @Test
    fun whilePlayingThePositionIsSavedAndSentEveryTwoSeconds() {
        server.addPurchase(login("reader@example.com").email!!, 1)
        prefs.savePlayState(1, 12, 1000, false, false)
        bindPlayerService()
        openPlayer(1).click(R.id.play_pause)
        waitFor { isPlaying() && chapter() == "12" && state()!!.position >= 1000 }
        // Overwrites the saved state with chapter 11, so only a new save from the running player
        // can bring back chapter 12.
        prefs.savePlayState(1, 11, 0, false, false)
        // the test's clock stands still: only the service's timer (real time) saves and sends now
        waitFor(advance = false) { prefs.getBookPrefs(1).current_chapter_id == 12 && api.getBookById("1").blockingGet().book.progress!! >= 3f }
    }

    /**
     * Clicks the popup entry whose text matches. Every child is cast to TextView, and first()
     * throws if no entry matches.
     */
    private fun popup(text: String) = (shadowOf(app).latestPopupWindow.contentView as ViewGroup).children.first { (it as TextView).text == text }.performClick()

    @Test
    fun speedAndSleepTimerForAMomentOrTheEndOfTheChapter() {
        server.addPurchase(login("reader@example.com").email!!, 1)
        bindPlayerService()
        val player = openPlayer(1)
        player.click(R.id.play_pause)
        playing("11")
        player.click(R.id.play_pause)
        paused("11")

        player.click(R.id.speed_btn)
        // The speed dialog is shown as a fragment, so the test waits until it is attached before
        // reading its view.
        waitFor { player.supportFragmentManager.findFragmentByTag("BottomSpeedDialog") != null }
        (player.supportFragmentManager.findFragmentByTag("BottomSpeedDialog")!!.requireView() as ViewGroup).children
            .first { (it as TextView).text == "1.50x" }.performClick()
        waitFor { state()!!.playbackSpeed == 1.5f }
        // The chosen speed reaches the playback state, is stored in the book prefs and is shown on
        // the button as "1.5x".
        assertEquals(1.5f, prefs.getBookPrefs(1).current_speed)
        assertEquals("1.5x", player.findViewById<TextView>(R.id.speed_btn).text)

        player.click(R.id.timer_btn)
        popup("30 хв")
        waitFor { state()!!.extras!!.getBoolean("timer") }
        // "30 хв" means 30 minutes: sleepTime must be about now plus 1 800 000 ms on the
        // elapsedRealtime clock, within one second. The values are compared as doubles to use the
        // delta overload.
        assertEquals(SystemClock.elapsedRealtime() + 30 * 60_000.0, state()!!.extras!!.getLong("sleepTime").toDouble(), 1000.0)
        player.click(R.id.timer_btn)
        // The entry means "turn off the timer"; it clears the timer flag in the state extras.
        popup("Вимкнути таймер")
        waitFor { !state()!!.extras!!.getBoolean("timer") }

        player.click(R.id.timer_btn)
        // The entry means "to the end of the chapter" and sets its own flag rather than a sleep
        // time.
        popup("До кінця розділу")
        waitFor { state()!!.extras!!.getBoolean("stopToEndTrack") }
        player.click(R.id.play_pause)
        // Resumed playback stops when chapter 11 ends, leaving the player paused at the start of
        // chapter 12 with the time-based timer off.
        paused("12") { it == 0L }
        assertFalse(state()!!.extras!!.getBoolean("timer"))
    }

    @Test
    fun bookmarksAreAddedWithANoteListedPlayedAndDeletedWithUndo() {
        server.addPurchase(login("reader@example.com").email!!, 1)
        bindPlayerService()
        var player = openPlayer(1)
        player.click(R.id.play_pause)
        playing("11")
        player.click(R.id.play_pause)
        paused("11")
        player.playerPresenter.seekTo(1200)
        paused("11") { it == 1200L }

        player.click(R.id.bookmark_btn)
        // The bookmark button opens an AlertDialog with a name field, and the positive button
        // saves the bookmark.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.bookmark_name_input)!!.setText("Мавка")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val list = player.findViewById<RecyclerView>(R.id.bookmarkRecycler)
        waitFor { list.childCount == 1 }
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.bookmark_container).visibility)
        assertEquals("Мавка", list.getChildAt(0).findViewById<TextView>(R.id.bookmark_name).text)
        // Compares the whole stored row with the expected bookmark for chapter 11 at 1200 ms.
        assertEquals(listOf(Bookmark(1, 11, 1200, 1, 2, "Мавка", 1)), bookmarks())

        player.click(R.id.next_btn)
        paused("12")
        // Tapping the bookmark from chapter 12 jumps back to chapter 11 at its position and starts
        // playing.
        list.getChildAt(0).findViewById<View>(R.id.bookmark_content).performClick()
        waitFor { isPlaying() && chapter() == "11" && state()!!.position >= 1200 }
        player.click(R.id.play_pause)

        list.getChildAt(0).findViewById<View>(R.id.bookmark_delete).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        // The snackbar's action undoes the deletion, and the item comes back in the list.
        player.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // A second delete, this time without undo, must empty the table and hide the bookmark
        // container.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.bookmark_delete).performClick()
        waitFor { bookmarks().isEmpty() }
        assertEquals(View.GONE, player.findViewById<View>(R.id.bookmark_container).visibility)
        // A newly opened player loads no bookmarks, so the deletion was stored, not just shown.
        player = openPlayer(1)
        assertEquals(0, player.findViewById<RecyclerView>(R.id.bookmarkRecycler).adapter!!.itemCount)
    }

    /**
     * All Bookmark rows in the local database, read through DBFlow.
     */
    private fun bookmarks() = SQLite.select().from(Bookmark::class.java).queryList()

    @Test
    fun carModeBigControlsPlayPauseAndSeek() {
        server.addPurchase(login("reader@example.com").email!!, 1)
        bindPlayerService()
        val player = openPlayer(1)
        player.click(R.id.carmode_btn)
        // The car mode view is a fragment, so the test waits until it exists before using its
        // buttons.
        waitFor { player.supportFragmentManager.findFragmentByTag("CarModePlayerFragment")?.view != null }
        val car = player.supportFragmentManager.findFragmentByTag("CarModePlayerFragment")!!.requireView()
        car.findViewById<View>(R.id.top_btn).performClick()
        playing("11")
        // The content description flips between "Пауза" (pause) and "Грати" (play) with the
        // playback state.
        assertEquals("Пауза", car.findViewById<View>(R.id.play_pause).contentDescription)
        car.findViewById<View>(R.id.play_pause).performClick()
        paused("11")
        assertEquals("Грати", car.findViewById<View>(R.id.play_pause).contentDescription)
        car.findViewById<View>(R.id.right_btn).performClick()
        // The right and left buttons seek forward and back within the chapter, as the plus and
        // minus buttons do on the main screen.
        paused("11") { it >= 1900 }
        car.findViewById<View>(R.id.left_btn).performClick()
        paused("11") { it == 0L }
        car.findViewById<View>(R.id.back_arrow).performClick()
        // The back arrow must remove the fragment entirely.
        waitFor { player.supportFragmentManager.findFragmentByTag("CarModePlayerFragment") == null }
    }

    @Test
    fun aBookNotPurchasedPlaysItsSampleAndABuyerIsAskedToLogInFirst() {
        bindPlayerService()
        val player = openPlayer(2)
        // With no login and no purchase, the unpurchased pane shows a buy button whose label
        // starts with "buy for".
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.notPurchasedPane).visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.purchasedPane).visibility)
        assertTrue(player.findViewById<TextView>(R.id.buyBook).text.startsWith("Купити за"))
        player.click(R.id.play_pause)
        playing("20")
        // The sticky NewQueueEvent names the queue that was loaded; here its title is "2sample".
        assertEquals("2sample", EventBus.getDefault().getStickyEvent(NewQueueEvent::class.java).title)

        player.click(R.id.buyBook)
        // Pressing buy pauses the sample and starts WelcomeActivity for a result, with "return"
        // set to true.
        paused("20")
        val welcome = shadowOf(player).nextStartedActivityForResult
        assertEquals(WelcomeActivity::class.java.name, welcome.intent.component!!.className)
        assertTrue(welcome.intent.getBooleanExtra("return", false))
        login("reader@example.com")
        // After logging in, a RESULT_OK is delivered to the player as if WelcomeActivity had
        // finished.
        shadowOf(player).receiveResult(welcome.intent, Activity.RESULT_OK, null)
        waitFor { player.findViewById<View>(R.id.buyBook).isEnabled }
        // The book stays unpurchased, and the message says the purchase of book_2 is not available
        // now.
        assertFalse(player.playerPresenter.book!!.isPurchased())
        assertEquals("Покупка book_2 зараз недоступна", message())
    }
}
