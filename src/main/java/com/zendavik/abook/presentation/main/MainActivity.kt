/*
 * Hosts the main screen: a bottom navigation bar whose tabs swap fragments into the container,
 * plus a player tab that opens the reader or audio player for the book stored as currently
 * playing. That book is looked up locally with a remote fallback, kept in `book`, and also used to
 * set the player tab's title and icon on create, on resume and on every sticky PlayState event.
 * When no book can be found, the player tab plays a short sound and toggles its icon instead.
 * onCreate selects the first tab and, on tablets, opens the item passed in the intent. It then
 * injects dependencies, attaches the presenter, checks for updates and re-logs the stored user.
 */
package com.zendavik.abook.presentation.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.UpdateManager
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.disableShiftMode
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.player.PlaybackManager
import com.zendavik.abook.presentation.main.home.HomeTabFragment
import com.zendavik.abook.presentation.main.my_books.MyBooksNavFragment
import com.zendavik.abook.presentation.main.search.SearchFragment
import com.zendavik.abook.presentation.main.settings.SettingsFragment
import com.zendavik.abook.view.activity.MainActivityTablet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import javax.inject.Inject

@SuppressLint("Registered")
open class MainActivity : BaseActivity() {

    /**
     * Book behind the player tab, filled by setupNavigationButtons or by a player tap; null means
     * there is nothing to open, and an id of 0 is treated the same way.
     */
    var book: Book? = null

    @Inject
    lateinit var prefs: Prefs

    /**
     * Not injected; it is built in onCreate, so onActivityResult relies on onCreate having run
     * first.
     */
    lateinit var updateManager: UpdateManager

    @Inject
    lateinit var presenter: MainPresenter

    /**
     * The returned Boolean tells BottomNavigationView whether the tapped item becomes the selected
     * one, so false keeps the highlight on the current tab.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView
            .OnNavigationItemSelectedListener { item ->

                if (navigation.selectedItemId == item.itemId) return@OnNavigationItemSelectedListener false

                when (item.itemId) {
                    R.id.navigation_home -> {
                        initFragment(HOME_FRAGMENT)
                        return@OnNavigationItemSelectedListener true
                    }
                    R.id.navigation_search -> {
                        initFragment(SEARCH_FRAGMENT)
                        return@OnNavigationItemSelectedListener true
                    }
                    // Always returns false, because the reader and player are opened through
                    // navigation() rather than shown in the container.
                    R.id.navigation_player -> {
                        if (book == null) {
                            val bookId = prefs.getCurrentPlayBook()

                            // -1 in prefs means no book is stored, so there is nothing to look up.
                            if (bookId == -1) {
                                playPlayerSound()
                                return@OnNavigationItemSelectedListener false
                            }
                            try {
                                // Tries the local repository first; any error from it switches to
                                // the remote lookup for the same id.
                                Injector.appComponent
                                    .bookRepository()
                                    .local
                                    .getBookById(bookId)
                                    .applySchedulers()
                                    .onErrorResumeNext { _: Throwable ->
                                        Injector.appComponent
                                            .bookRepository()
                                            .remote
                                            .getBookById(bookId)
                                            .applySchedulers()
                                    }
                                    .subscribe(
                                        { this.book = it
                                            // A book with id 0 counts as not found; a real book is
                                            // posted sticky so subscribers that register later
                                            // still receive it.
                                            if (this.book?.id == 0){ this.book = null } else {
                                                EventBus.getDefault().postSticky(book)
                                            }
                                        },
                                        { Timber.e(it, "onItemClick() -> navigation_player") }
                                    ).addTo(destroyDisposable)
                            } catch (e: Exception) {
                                Log.e(TAG, e.message, e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }

                        // If no book has been delivered by the time this check runs, the tap plays
                        // the sound instead of opening anything.
                        if (book == null) {
                            playPlayerSound()
                            return@OnNavigationItemSelectedListener false
                        }

                        // A null bookType throws here, and types other than TEXTBOOK and AUDIOBOOK
                        // open nothing.
                        when (book!!.bookType!!) {

                            BookType.TEXTBOOK -> {
                                navigation().openReader(book!!.id)
                            }
                            BookType.AUDIOBOOK -> {
                                navigation().openPlayer(this.book!!, false)
                            }
                            else -> {}
                        }
                        return@OnNavigationItemSelectedListener false
                    }
                    R.id.navigation_collection -> {
                        initFragment(COLLECTION_FRAGMENT)
                        return@OnNavigationItemSelectedListener true
                    }
                    R.id.navigation_settings -> {
                        initFragment(SETTINGS_FRAGMENT)
                        return@OnNavigationItemSelectedListener true
                    }
                }
                return@OnNavigationItemSelectedListener false
            }

    /**
     * Acts as a toggle: a tap while the sound plays stops it and restores the plain icon, while a
     * tap with no sound starts it and shows the checked icon.
     */
    private fun playPlayerSound() {
        if(mediaPlayer!=null){
            cancelMediaPlayer()
            navigation.menu.findItem(R.id.navigation_player).setIcon(R.drawable.ic_player_new_year)
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.player)
            // When playback ends on its own, the player is released and the icon reset; the try
            // guards the menu lookup in case the navigation view is already gone.
            mediaPlayer!!.setOnCompletionListener {
                cancelMediaPlayer()
                try{
                    navigation.menu.findItem(R.id.navigation_player).setIcon(R.drawable.ic_player_new_year)
                } catch (e: Exception){
                    Log.e("cancelMediaPlayer", "error while canceling $e")
                }
            }
            mediaPlayer!!.start()
            navigation.menu.findItem(R.id.navigation_player).setIcon(R.drawable.ic_player_new_year_checked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: ")

        setContentView(R.layout.activity_main)

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        navigation.itemIconTintList = null

        // Only a fresh start picks a tab; after recreation the fragment manager restores the last
        // fragment.
        if (savedInstanceState == null) {
            // Any "fragment" extra above 0 opens settings; setting selectedItemId calls the
            // listener, which places the SettingsFragment.
            if (intent.getIntExtra("fragment", -1) > 0) {
                navigation.selectedItemId = R.id.navigation_settings
            } else {
                navigation.selectedItemId = R.id.navigation_home
                // If home is already the selected item, the listener's reselect check skips it, so
                // the home fragment is placed here directly.
                initFragment(HOME_FRAGMENT)
            }
        }

        navigation.disableShiftMode() // Early settings of android bottom navigation
        // The first child of the navigation view is taken as the menu view; each item's small
        // label loses its padding.
        val menuView = navigation.getChildAt(0) as ViewGroup
        for (i in 0 until menuView.childCount) {
            val menuItemView = menuView.getChildAt(i)
            (menuItemView.findViewById<View>(R.id.navigation_bar_item_small_label_view) as? TextView)?.setPadding(0, 0, 0, 0)
        }

        // Tablet only: opens the screen for the first of these extras that is present, then
        // removes the extra so a later pass over the same intent does not open it again.
        if (this is MainActivityTablet) {
            if (this.intent.hasExtra("book")) {
                intent.getParcelableExtra<Book>("book")?.let {
                    navigation().openDetailBook(it, false, intent.extras?.getString("referral_code"))

                    intent.removeExtra("book")
                    intent.removeExtra("referral_code")
                }
            } else if (this.intent.hasExtra("publisher")) {
                intent.getParcelableExtra<Publisher>("publisher")?.let {
                    navigation().openPublisher(it)

                    intent.removeExtra("publisher")
                }
            } else if (this.intent.hasExtra("author")) {
                intent.getParcelableExtra<Author>("author")?.let {
                    navigation().openAuthor(it)

                    intent.removeExtra("author")
                }
            } else if (this.intent.hasExtra("compilation")) {
                intent.getParcelableExtra<Compilation>("compilation")?.let {
                    navigation().openCompilationBook(it)

                    intent.removeExtra("compilation")
                }
            } else if (this.intent.hasExtra("genre")) {
                intent.getParcelableExtra<Genre>("genre")?.let {
                    navigation().openGenre(it)

                    intent.removeExtra("genre")
                }
            } else if (this.intent.hasExtra("narrator")) {
                intent.getParcelableExtra<Narrators>("narrator")?.let {
                    navigation().openNarrator(it)

                    intent.removeExtra("narrator")
                }
            }
        }

        // Injection happens only here, so prefs and presenter must not be touched before it; the
        // tab selection above reaches only home or settings, which use neither.
        Injector.appComponent.inject(this)
        presenter.attachToView(this)
        // The callback lets UpdateManager hand the version check to the presenter.
        updateManager = UpdateManager(this) { presenter.checkVersion() }
        updateManager.checkVersion()
        // Must follow injection and presenter attachment, since it may call presenter.login.
        refreshSession()
        ViewCompat.setAccessibilityHeading(navigation, true)
        presenter.checkReferrals()
        setupNavigationButtons()
    }

    override fun onStart() {
        super.onStart()
        updateManager
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so the player tab matches the current book after returning from
        // other screens.
        setupNavigationButtons()
    }

    /**
     * Loads the current book and sets the player tab to "play" for audiobooks or "read" for
     * textbooks; other types and a missing book leave the tab unchanged.
     */
    private fun setupNavigationButtons() {
        val bookId = prefs.getCurrentPlayBook()
        lastBookId = bookId
        // No lookup when no book is stored, so `book` keeps its previous value.
        if (bookId != -1) {
            Timber.d("setupNavigationButtons:$bookId bookId = ${this.book?.id}, bookType=${this.book?.bookType}")
            try {
                Injector.appComponent
                    .bookRepository()
                    .local
                    .getBookById(bookId)
                    .applySchedulers()
                    .onErrorResumeNext { _: Throwable ->
                        Injector.appComponent
                            .bookRepository()
                            .remote
                            .getBookById(bookId)
                            .applySchedulers()
                    }
                    .subscribe(
                        {
                            // Overwrites `book`, so the next player tap uses this result without a
                            // new lookup.
                            this.book = it
                            Timber.d("setupNavigationButtons2:$bookId bookId = ${this.book?.id}, bookType=${this.book?.bookType}")
                            this.book?.let {book ->
                                when (book.bookType) {
                                    BookType.AUDIOBOOK -> {
                                        navigation.menu.findItem(R.id.navigation_player).apply {
                                            setTitle(R.string.play_book)
                                            setIcon(R.drawable.ic_listen_navigation)
                                        }
                                    }
                                    BookType.TEXTBOOK -> {
                                        navigation.menu.findItem(R.id.navigation_player).apply {
                                            setTitle(R.string.read_book)
                                            setIcon(R.drawable.ic_read_navigation)
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        },
                        { Timber.e(it, "setupNavigationButtons3: ")}
                    ).addTo(destroyDisposable)
            } catch (e: Exception) {
                Timber.e(e, "Problem with get book by this id: ${e.message}")
            }
        }
    }

    /**
     * When the login flag is set, signs in again with the stored user; if either stored credential
     * is missing, the flag is cleared and the login screen opens.
     */
    private fun refreshSession() {
        Timber.d("refreshSession() -> isLogin = ${Prefs(this).isLogin()}")
        if (Prefs(this).isLogin()) {
            val user = Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser
            if (user?.aws_email != null && user.aws_password != null) {
                presenter.login(user)
            } else {
                Prefs(this).setLogin(false)
                navigation().openLogin()
            }
        }
    }

    /**
     * Selecting home goes through the listener, which loads the home fragment unless home is
     * already selected.
     */
    fun setHome() {
        navigation.selectedItemId = R.id.navigation_home
    }

    private fun startFragment(activity: MainActivity, fragment: Fragment) {
        FirebaseCrashlytics.getInstance().log("open fragment - ${fragment.javaClass.simpleName}")
        // commitAllowingStateLoss does not throw if the activity's state is already saved, but
        // such a replace can be lost when the activity is restored.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * The home tab reuses this one instance; the other tabs get a new fragment on every switch.
     */
    private val homeTabFragment = HomeTabFragment()

    /**
     * Only the four tab constants map to fragments; any other value, PLAYER_FRAGMENT included,
     * throws.
     */
    private fun initFragment(fragment: Int) {
        val newFragment = when (fragment) {
            HOME_FRAGMENT -> {
                homeTabFragment
            }
            SEARCH_FRAGMENT -> {
                SearchFragment()
            }
            COLLECTION_FRAGMENT -> {
                MyBooksNavFragment()
            }
            SETTINGS_FRAGMENT -> {
                SettingsFragment()
            }
            else -> {
                throw IllegalStateException("unknown fragment")
            }
        }

        startFragment(this, newFragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Timber.d("onOptionsItemSelected ->")
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Stops the sound and drops pending lookups before the views go away, so no callback
        // touches the navigation bar afterwards; the presenter is detached last.
        cancelMediaPlayer()
        destroyDisposable.clear()
        super.onDestroy()
        presenter.detachFromView()
    }

    /**
     * Sticky and on the main thread, so the latest playback state arrives as soon as this activity
     * registers and can update views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPlayState(event: PlayState) {
        // The id is read from the playback extras; a Bundle without "bookId" yields 0.
        val bookId: Int? = if (event.lastPlaybackState != null && event.lastPlaybackState!!.extras != null)
            event.lastPlaybackState!!.extras!!.getInt("bookId")
        else null
        Timber.d("onPlayState() -> $bookId, extras=${event.lastPlaybackState?.extras}")
        lastBookId = bookId
        // Reloads the current book because playback may have switched to another title.
        setupNavigationButtons()

        // Playing and the custom buffering-ready state show the checked listen icon; paused,
        // buffering, stopped and error show the plain one; any other state leaves the icon as it
        // is.
        when (event.lastPlaybackState?.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                navigation.menu.findItem(R.id.navigation_player).apply {
                    setIcon(R.drawable.ic_listen_navigation_checked)
                    setTitle(R.string.title_player)
                }
            }
            PlaybackManager.STATE_BUFFERING_READY -> {
                navigation.menu.findItem(R.id.navigation_player).apply {
                    setIcon(R.drawable.ic_listen_navigation_checked)
                    setTitle(R.string.title_player)
                }
            }
            PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_BUFFERING -> {
                navigation.menu.findItem(R.id.navigation_player).apply {
                    setIcon(R.drawable.ic_listen_navigation)
                    setTitle(R.string.title_player)
                }
            }
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR -> {
                navigation.menu.findItem(R.id.navigation_player).apply {
                    setIcon(R.drawable.ic_listen_navigation)
                    setTitle(R.string.title_player)
                }
            }
            else -> {}
        }
    }

    /**
     * Back first pops the nested navigation inside the books tab; if nothing was popped, the
     * visible fragment decides.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.fragments.firstOrNull { it is MyBooksNavFragment } as? MyBooksNavFragment
        if (fragment?.fragmentsContainer?.findNavController()?.popBackStack() == true) return

        val fragmentVisible = supportFragmentManager.findFragmentById(R.id.container) as? BaseFragment
        // A null fragment or a true result lets the activity handle back; only false from the
        // fragment consumes it, e.g. a SettingsFragment returning false stays open.
        if (fragmentVisible?.onBackPressed() != false) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled update request goes to UpdateManager; every other result is forwarded only
        // when SettingsFragment is in the container.
        if (requestCode == UpdateManager.CODE_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            updateManager.canceled()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as? SettingsFragment)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var lastBookId: Int? = null

    companion object {
        const val TAG = "MainActivity"
        const val HOME_FRAGMENT: Int = 1
        const val SEARCH_FRAGMENT: Int = 2
        const val PLAYER_FRAGMENT: Int = 3
        const val COLLECTION_FRAGMENT: Int = 4
        const val SETTINGS_FRAGMENT: Int = 5
        /**
         * Held in the companion, so one sound player is shared by every instance of this activity
         * and its subclasses.
         */
        private var mediaPlayer: MediaPlayer? = null

        /**
         * Resets and releases the player, then clears the reference; with no player it returns at
         * once, so repeated calls are harmless.
         */
        fun cancelMediaPlayer(){

            if (mediaPlayer == null) {return}
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }
}
