/*
 * Robolectric tests of MainActivity and its tablet form, started the way the app starts them, with
 * extras, against a stub server whose seeded feeds, codes and minimum version drive the screen.
 * The local start helper runs the full activity setup and then idles the looper, so every
 * assertion sees what onCreate and the first server round produced. Results are read from three
 * places: the fragment in the container, the next intent the activity started, and the saved
 * preferences or settings. Registration goes through the real auth API and stores the user, so
 * later starts see a logged-in reader.
 */
package com.zendavik.abook.presentation.main

import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zendavik.abook.AppTestBase
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.User
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.awsP
import com.zendavik.abook.presentation.auth.LoginActivity
import com.zendavik.abook.presentation.author.AuthorActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.book.detail.tablet.TabletBookFragmentDialog
import com.zendavik.abook.presentation.book.list.BookListActivity
import com.zendavik.abook.presentation.book.list.CompilationBookActivity
import com.zendavik.abook.presentation.main.home.HomeFragment
import com.zendavik.abook.presentation.main.home.HomeTabFragment
import com.zendavik.abook.presentation.main.my_books.MyBooksFragmentDirections
import com.zendavik.abook.presentation.main.my_books.MyBooksNavFragment
import com.zendavik.abook.presentation.main.search.SearchFragment
import com.zendavik.abook.presentation.main.settings.SettingsFragment
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.presentation.reader.ReaderActivity
import com.zendavik.abook.utils.UserUtils
import com.zendavik.abook.view.activity.MainActivityTablet
import com.zendavik.abook.view.adapter.SRAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

// The main screen as the app starts it, against the stub server
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTestBase() {
    /**
     * Shares the app's preferences with the code under test, so values set here are what
     * MainActivity reads when it starts.
     */
    private val prefs = Prefs(app)

    private fun <A : MainActivity> start(cls: Class<A>, vararg extras: Pair<String, Any>): A {
        val intent = Intent(app, cls)
        // Int values are put as Int extras and every other value is cast to Parcelable, so a value
        // of any other type throws ClassCastException.
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as Parcelable) }
        // setup() takes the activity through create, start and resume before the looper is idled.
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    private fun main(vararg extras: Pair<String, Any>) = start(MainActivity::class.java, *extras)

    private fun MainActivity.tab(id: Int) {
        // Setting selectedItemId fires the navigation listener just as a tap would.
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
    }

    private val MainActivity.shown get() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Robolectric hands out each started intent once, so a second call returns the next intent or
     * null.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    /**
     * Picks the HomeFragment of the given book type among the home tab's children; first() throws
     * if none has that type.
     */
    private fun MainActivity.home(type: BookType) =
        (shown as HomeTabFragment).childFragmentManager.fragments.filterIsInstance<HomeFragment>().first { it.booksType == type }

    @Suppress("UNCHECKED_CAST")
    private fun HomeFragment.ids(list: Int) = (requireView().findViewById<RecyclerView>(list).adapter as SRAdapter<Book>).list.map { it.id }

    /**
     * Registers through the auth API on the stub server, saves the user and sets the login flag,
     * so MainActivity starts as it would for a logged-in reader.
     */
    private fun register(): User = Injector.appComponent.authApi()
        .registrations(AuthBody("Reader", "reader@example.com", "secret1", "secret1")).blockingGet().user
        .also { UserUtils.setUserToDb(it); prefs.setLogin(true) }

    /**
     * Null when no settings or no user are saved, which the logout tests rely on.
     */
    private fun savedUser() = Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser

    @Test
    fun tabsOpenTheirScreensAndBackLeavesAMyBooksSubScreen() {
        // The fragment extra of 1 opens Settings directly instead of Home.
        assertTrue(main("fragment" to 1).shown is SettingsFragment)
        val main = main()
        assertTrue(main.shown is HomeTabFragment)
        main.tab(R.id.navigation_search)
        val search = main.shown
        assertTrue(search is SearchFragment)
        // Selecting the tab that is already shown must keep the same fragment instance.
        main.tab(R.id.navigation_search)
        assertSame(search, main.shown)
        main.tab(R.id.navigation_settings)
        assertTrue(main.shown is SettingsFragment)
        main.tab(R.id.navigation_collection)
        val books = (main.shown as MyBooksNavFragment).fragmentsContainer!!.findNavController()
        books.navigate(MyBooksFragmentDirections.actionMyBooksFragmentToArchiveFragment())
        idle()
        // Back inside the My Books nested graph pops that graph to its start destination instead
        // of finishing the activity.
        main.onBackPressed()
        idle()
        assertEquals(R.id.myBooksFragment, books.currentDestination!!.id)
        assertFalse(main.isFinishing)
    }

    @Test
    fun backOnTheHomeTabLeavesTheApp() {
        val main = main()
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeShowsTheServersFeedByTypeThenTheCacheOfflineAndABookOpensItsDetail() {
        val main = main()
        val audio = main.home(BookType.AUDIOBOOK)
        // Each list keeps the order given by the feed, so featured, new and popular differ for the
        // same audiobooks.
        assertEquals(listOf(2, 1), audio.ids(R.id.featuredList))
        assertEquals(listOf(4, 3, 2, 1), audio.ids(R.id.newList))
        assertEquals(listOf(2, 4, 1, 3), audio.ids(R.id.popularList))
        val first = audio.requireView().findViewById<RecyclerView>(R.id.featuredList).getChildAt(0)
        assertEquals("Тіні забутих предків", first.findViewById<TextView>(R.id.title).text)
        first.performClick()
        assertEquals(2, main.started().getParcelableExtra<Book>("book")!!.id)

        (main.shown as HomeTabFragment).requireView().findViewById<ViewPager>(R.id.homePager).currentItem = 1
        // After the pager moves to page 1 and the looper idles, the textbook feed shows book 5.
        idle()
        assertEquals(listOf(5), main.home(BookType.TEXTBOOK).ids(R.id.featuredList))

        // With the server stopped, a fresh MainActivity still shows the audiobook feed, so it
        // comes from what the earlier start stored.
        server.stop()
        assertEquals(listOf(2, 1), main().home(BookType.AUDIOBOOK).ids(R.id.featuredList))
    }

    @Test
    fun playerButtonOpensTheLastBookByItsTypeOrPlaysTheSound() {
        // Every media source reports a 300 ms duration and no preparation delay, so the player's
        // set-up finishes within an idle.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        val none = main()
        none.tab(R.id.navigation_player)
        // With no current book saved, the player tab starts no activity and the tab keeps the
        // checked player drawable.
        assertNull(none.started())
        val icon = none.findViewById<BottomNavigationView>(R.id.navigation).menu.findItem(R.id.navigation_player).icon
        assertEquals(R.drawable.ic_player_new_year_checked, shadowOf(icon).createdFromResId)
        MainActivity.cancelMediaPlayer()

        // The saved current book picks the screen: book 1 opens the player, and book 5, the
        // textbook from the feed above, opens the reader with its id.
        prefs.setCurrentPlayBook(1)
        val audio = main()
        audio.tab(R.id.navigation_player)
        assertEquals(PlayerActivity::class.java.name, audio.started().component!!.className)
        prefs.setCurrentPlayBook(5)
        val text = main()
        text.tab(R.id.navigation_player)
        // The default of 0 makes a missing book_id extra fail.
        assertEquals(5, text.started().also { assertEquals(ReaderActivity::class.java.name, it.component!!.className) }.getIntExtra("book_id", 0))
    }

    @Test
    fun sessionRefreshReSignsAStoredUserInAndSendsOneWithoutCredentialsToLogIn() {
        register()
        main()
        // A stored user with full credentials is signed in again on start and receives an aws
        // token.
        assertNotNull(savedUser()!!.awsToken)
        assertTrue(prefs.isLogin())

        // Without aws_password the session cannot be renewed, so the app clears the login flag and
        // starts LoginActivity.
        UserUtils.setUserToDb(savedUser()!!.apply { aws_password = null })
        assertEquals(LoginActivity::class.java.name, main().started().component!!.className)
        assertFalse(prefs.isLogin())
    }

    @Test
    fun aCognitoRefusalLogsTheUserOutLocally() {
        val user = register()
        // The user's aws_email is signed up again with a different password; on start the app then
        // drops both the login flag and the saved user.
        Injector.appComponent.amazon().signUpRx(user.aws_email!!, awsP("another password")).blockingGet()
        main()
        assertFalse(prefs.isLogin())
        assertNull(savedUser())
    }

    @Test
    fun noPlayUpdateKeepsMainOpenAndTheServersVersionMessageAsksToUpdate() {
        val main = main()
        assertFalse(main.isFinishing)
        // Int.MAX_VALUE as the minimum is above any app version code, so the check must ask for an
        // update.
        server.setMinVersion(Int.MAX_VALUE)
        main.presenter.checkVersion()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button opens a URI that ends with the store details query for this package
        // name.
        assertTrue(main.started().dataString!!.endsWith("details?id=${app.packageName}"))
    }

    @Test
    fun aSavedPromoCodeAndReferralAreUsedAfterLogIn() {
        register()
        // SPRING is a sale code tied to book 3, and FRIEND is a referral with no book.
        server.addCode("SPRING", "SALE", 3)
        server.addCode("FRIEND", "REFERAL", null)
        prefs.savePromoCode("SPRING")
        prefs.saveReferralCode("FRIEND")
        val opened = main().started()
        assertEquals(BookActivity::class.java.name, opened.component!!.className)
        // The sale code opens book 3's page already marked purchased, and both saved codes are
        // reset to empty strings so they are not used again.
        assertEquals(3, opened.getParcelableExtra<Book>("book")!!.id)
        assertTrue(opened.getBooleanExtra("purchased", false))
        assertEquals("" to "", prefs.getPromoCode() to prefs.getReferralCode())
    }

    @Test
    fun anInvalidSavedPromoCodeIsReported() {
        register()
        prefs.savePromoCode("NOPE")
        val main = main()
        // An unknown code opens no screen; only a dialog reports it.
        assertNull(main.started())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains("Промокод недійсний"))
    }

    /**
     * Runs with the sw600dp qualifier so tablet resources apply, and MainActivityTablet forwards
     * each extra to its own screen.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletTheExtrasOfMainOpenTheirScreens() {
        listOf(
            ("publisher" to Publisher(1, "Абетка")) to BookListActivity::class.java,
            ("author" to Author(1, "Леся Українка")) to AuthorActivity::class.java,
            ("narrator" to Narrators(1, "Олена Голос")) to AuthorActivity::class.java,
            ("compilation" to Compilation(1, "Шкільна програма")) to CompilationBookActivity::class.java,
            ("genre" to Genre(1, "Класика")) to CompilationBookActivity::class.java
        ).forEach { (extra, screen) ->
            val opened = start(MainActivityTablet::class.java, extra).started()
            // Each extra key maps to one screen, and the same object must arrive there under the
            // same key.
            assertEquals(screen.name, opened.component!!.className)
            assertEquals(extra.second, opened.getParcelableExtra(extra.first))
        }
        // A book extra is not forwarded; it opens as a single TabletBookFragmentDialog inside
        // main, holding the book as its argument.
        val main = start(MainActivityTablet::class.java, "book" to Book(id = 2, title = "Тіні забутих предків"))
        assertEquals(2, main.supportFragmentManager.fragments.filterIsInstance<TabletBookFragmentDialog>().single()
            .requireArguments().getParcelable<Book>("book")!!.id)
    }
}
