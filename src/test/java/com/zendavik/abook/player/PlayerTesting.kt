package com.zendavik.abook.player

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.media.MediaBrowserServiceCompat
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.User
import com.zendavik.abook.data.model.auth.AswSub
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.extension.awsP
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.utils.UserUtils
import com.zendavik.abook.waitFor
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.net.URI

// Shared by the player and download tests: the stub server on api_url's port, a reader logged in as the app does it
// (REST account + AWS session + its sub on the server), the player service bound for MediaBrowser clients, the player
// screen opened through the app's navigation, and the playback state the service publishes
object PlayerTesting {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The port comes from api_url so the app's own requests reach this server.
     */
    fun startServer() = stubserver.StubServer().apply { start(URI(app.getString(R.string.api_url)).port) }

    fun login(email: String): User {
        val api = Injector.appComponent.authApi()
        val user = api.registrations(AuthBody("Reader", email, "secret1", "secret1")).blockingGet().user
        // The password goes through awsP, as the app does before signing up.
        val session = Injector.appComponent.amazon().signUpRx(user.aws_email!!, awsP(user.aws_password!!)).blockingGet()
        user.awsToken = session.token
        user.aws_sub = session.userSub
        UserUtils.setUserToDb(user)
        api.putAwsSub(AswSub(session.userSub)).blockingAwait()
        return user
    }

    // What a test started, ended by release() in its @After so that no service, player or sticky event outlives it
    private val started = mutableListOf<() -> Unit>()

    /**
     * Registers the service's destroy() with release().
     */
    fun <S : Service> ServiceController<S>.tracked() = also { started += { destroy() } }

    fun release() {
        // Ended in reverse start order; runCatching keeps one failing teardown from skipping the
        // rest.
        started.reversed().forEach { runCatching(it) }
        started.clear()
        // A sticky PlayState left behind would be read by the next test's state().
        EventBus.getDefault().removeAllStickyEvents()
        resetPlayerShadows()
    }

    fun bindPlayerService(): PlayerService {
        val service = Robolectric.buildService(PlayerService::class.java).tracked().create().get()
        // Binding to PlayerService returns this instance's binder, so MediaBrowserCompat clients
        // connect to the same service the test holds.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        return service
    }

    // The next service start; Robolectric lists the MediaBrowser bindings among them
    fun nextStartedService(): Intent =
        generateSequence { shadowOf(app).nextStartedService }.first { it.action != MediaBrowserServiceCompat.SERVICE_INTERFACE }

    fun openPlayer(bookId: Int): PlayerActivity {
        app.navigation().openPlayer(Book(id = bookId), false)
        return Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            .also { started += { it.pause().stop().destroy() } }.get()
            .also { player -> waitFor { player.playerPresenter.book?.chapters != null } }
    }

    fun PlayerActivity.click(id: Int) = findViewById<View>(id).performClick()

    fun state() = EventBus.getDefault().getStickyEvent(PlayState::class.java)?.lastPlaybackState

    fun chapter() = EventBus.getDefault().getStickyEvent(PlayState::class.java)?.lastMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

    /**
     * STATE_BUFFERING_READY counts as playing too.
     */
    fun isPlaying() = state()?.state == PlaybackStateCompat.STATE_PLAYING || state()?.state == PlaybackManager.STATE_BUFFERING_READY

    fun playing(chapter: String) = waitFor { isPlaying() && chapter() == chapter }

    /**
     * The position predicate accepts anything by default; state()!! is reached only after the
     * paused check found a state.
     */
    fun paused(chapter: String, position: (Long) -> Boolean = { true }) =
        waitFor { state()?.state == PlaybackStateCompat.STATE_PAUSED && chapter() == chapter && position(state()!!.position) }
}
