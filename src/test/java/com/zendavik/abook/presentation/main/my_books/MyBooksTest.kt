/*
 * Robolectric tests of the My Books tab: purchases are filed on the stub server for one registered
 * email, then MainActivity opens on the collection tab and is driven through its dashboard lists,
 * category screens, archive, shelves and the book options sheet. Helpers read list contents as
 * book ids from SRAdapter items, click views or toolbar menu items and then idle the looper, and
 * reach dialogs through the latest one shown. Rows are built with TabTestBase.row, so clicks and
 * visibility checks work on a bound row without a laid-out list. State is checked both on screen
 * and through the repositories' remote side, which talks to the stub server.
 */
package com.zendavik.abook.presentation.main.my_books

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.model.app.Progress
import com.zendavik.abook.data.model.body.BookIds
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.presentation.FragmentHostActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.main.MainActivity
import com.zendavik.abook.presentation.main.TabTestBase
import com.zendavik.abook.view.adapter.SRAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyBooksTest : TabTestBase() {
    private val email = "books@abuk.test"

    /**
     * Order matters: the account must exist before purchases are filed under its email, and the
     * tab opens last so its first load sees them.
     */
    private fun myBooks(vararg bought: Int): MainActivity {
        register(email)
        bought.forEach { server.addPurchase(email, it) }
        return openTab(R.id.navigation_collection)
    }

    /**
     * Items are cast to EditableBook, so a list holding anything else throws; ids come back in
     * adapter order.
     */
    private fun MainActivity.ids(id: Int) = (findViewById<RecyclerView>(id).adapter as SRAdapter<*>).list.map { (it as EditableBook).book.id }

    /**
     * False both when the view is absent and when it or any parent is hidden.
     */
    private fun MainActivity.visible(id: Int) = findViewById<View>(id)?.isShown == true

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun MainActivity.menu(id: Int) = findViewById<Toolbar>(R.id.myBooksToolbar).menu.performIdentifierAction(id, 0).also { idle() }

    private fun MainActivity.searchView() = findViewById<Toolbar>(R.id.myBooksToolbar).menu.findItem(R.id.action_search).actionView as SearchView

    /**
     * Long-clicking a freshly bound row opens the book's options dialog, which then becomes the
     * latest dialog.
     */
    private fun MainActivity.options(list: Int, position: Int) = findViewById<RecyclerView>(list).row(position).performLongClick()

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    private fun tap(id: Int) = dialogView(id).performClick().also { idle() }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }

    private fun MainActivity.addShelf(name: String) {
        menu(R.id.action_add_shelf)
        (dialogView(R.id.shelfNameInput) as EditText).setText(name)
        confirm()
    }

    /**
     * Counts the items in recyclerView, which are shelves unless a search has put books there.
     */
    private fun MainActivity.shelves() = (findViewById<RecyclerView>(R.id.recyclerView).adapter as SRAdapter<*>).itemCount

    @Test
    fun dashboardShowsCountersAndListsOfPurchasedBooksLocalThenServerAndItsSearchFiltersThem() {
        register(email)
        server.addPurchase(email, 1)
        server.addPurchase(email, 2)
        // Only book 2 gets remote progress, so it lands in the in-progress list and book 1 in not
        // started.
        Injector.appComponent.bookRepository().remote.updateProgress("2", Progress(2)).blockingAwait()
        val main = openTab(R.id.navigation_collection)
        assertEquals("Усі книги (2)", main.findViewById<TextView>(R.id.headerAll).text)
        // The newest purchase comes first: book 2 before book 1.
        assertEquals(listOf(2, 1), main.ids(R.id.allList))
        assertEquals(listOf(2), main.ids(R.id.inProgressList))
        assertEquals(listOf(1), main.ids(R.id.notStartedList))
        assertTrue(!main.visible(R.id.finishedList) && !main.visible(R.id.downloadedList))

        // Typing in the search field swaps the dashboard for a search list filtered by title text.
        main.findViewById<EditText>(R.id.searchMyBooks).setText("коцюб")
        assertEquals(listOf(2), main.ids(R.id.searchList))
        assertTrue(main.visible(R.id.searchList) && !main.visible(R.id.dashboard))

        // With the server down, a fresh tab still lists both books from local storage and shows
        // the connection-lost view.
        server.stop()
        val offline = openTab(R.id.navigation_collection)
        assertEquals(listOf(2, 1), offline.ids(R.id.allList))
        assertTrue(offline.visible(R.id.connectionLostView))
    }

    @Test
    fun theDownloadedBooksAreCountedAndShownAsDownloadedFromTheDevice() {
        myBooks(1, 2)
        // Marks book 1 as downloaded on the device only.
        Injector.appComponent.bookPrefs().setDownloaded(1, true)
        val main = openTab(R.id.navigation_collection)
        assertEquals("Завантажені (1)", main.findViewById<TextView>(R.id.headerDownloaded).text)
        assertEquals(listOf(2, 1), main.ids(R.id.allList))
        val all = main.findViewById<RecyclerView>(R.id.allList)
        // Rows are book 2 then book 1, and the download button shows only for book 2, the one not
        // yet downloaded.
        assertEquals(listOf(true, false), (0..1).map { all.row(it).findViewById<View>(R.id.downloadBtn).visibility == View.VISIBLE })
    }

    @Test
    fun aCategoryListsItsBooksWithSearchAndTheBookTypeFilter() {
        val main = myBooks(1, 2, 5)
        main.click(R.id.headerAll)
        assertEquals("Усі книги", main.supportActionBar!!.title)
        assertEquals(listOf(5, 2, 1), main.ids(R.id.collectionList))

        // The query keeps books 5 and 1, the third popup entry then keeps only 5, and clearing the
        // query leaves the type filter in force.
        main.searchView().setQuery("Лісова", false)
        assertEquals(listOf(5, 1), main.ids(R.id.collectionList))
        main.menu(R.id.action_filter)
        val popup = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        popup.getChildAt(2).performClick()
        assertEquals(listOf(5), main.ids(R.id.collectionList))
        main.searchView().setQuery("", false)
        assertEquals(listOf(5), main.ids(R.id.collectionList))

        main.onBackPressed()
        idle()
        main.click(R.id.headerNotStarted)
        // The Not started category lists all three again, since none has progress and the earlier
        // query and filter do not carry over.
        assertEquals(listOf(5, 2, 1), main.ids(R.id.collectionList))
    }

    @Test
    fun aBookIsArchivedFromItsOptionsShownInTheArchiveAndTakenBack() {
        val main = myBooks(1, 2)
        // Row 0 is book 2, the newest purchase; archiving it removes it from the all list.
        main.options(R.id.allList, 0)
        assertTrue(dialogView(R.id.textArchive).visibility == View.VISIBLE)
        tap(R.id.textArchive)
        assertEquals(listOf(1), main.ids(R.id.allList))

        main.click(R.id.tileArchive)
        assertEquals(listOf(2), main.ids(R.id.archiveList))
        main.options(R.id.archiveList, 0)
        // Confirming on an archived book takes it back, leaving the archive empty with its empty
        // view shown.
        confirm()
        assertTrue(main.ids(R.id.archiveList).isEmpty() && main.visible(R.id.emptyArchive))
        main.onBackPressed()
        idle()
        assertEquals(listOf(2, 1), main.ids(R.id.allList))
    }

    @Test
    fun shelvesAreCreatedFilledOpenedEmptiedAndDeleted() {
        val main = myBooks(2)
        main.click(R.id.tileShelves)
        assertTrue(main.visible(R.id.emptyShelfs))
        main.addShelf("Вечір")
        assertEquals(1, main.shelves())
        // A duplicate name puts an error on the input and adds nothing, so the count stays 1.
        main.addShelf("Вечір")
        assertEquals("Полиця з такою назвою вже існує", (dialogView(R.id.shelfNameInput) as EditText).error)
        assertEquals(1, main.shelves())

        main.onBackPressed()
        idle()
        main.options(R.id.allList, 0)
        tap(R.id.addToShelf)
        // The shelf picker arrives as a started intent and is built from it; picking the first
        // shelf finishes it.
        val select = Robolectric.buildActivity(FragmentHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        select.findViewById<ViewGroup>(R.id.shelvesContainer).getChildAt(0).performClick()
        assertTrue(select.isFinishing)

        main.click(R.id.tileShelves)
        // The row's edit button opens the shelf detail, titled with the shelf's name.
        main.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.editShelf).performClick()
        idle()
        assertEquals("Вечір", main.supportActionBar!!.title)
        assertEquals(listOf(2), main.ids(R.id.detailShelfBooks))
        // In edit mode a tap selects the row, and delete plus confirm removes the selected book
        // from the shelf.
        main.menu(R.id.action_edit)
        main.findViewById<RecyclerView>(R.id.detailShelfBooks).row(0).performClick()
        main.menu(R.id.action_delete)
        confirm()
        assertTrue(main.ids(R.id.detailShelfBooks).isEmpty())

        main.onBackPressed()
        idle()
        // The same select-and-delete on the shelves list removes the shelf itself, both locally
        // and on the server.
        main.menu(R.id.action_edit)
        main.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        main.menu(R.id.action_delete)
        confirm()
        assertTrue(main.visible(R.id.emptyShelfs))
        assertTrue(Injector.appComponent.shelfRepository().remote.getShelves().blockingGet().isEmpty())
    }

    @Test
    fun aShelfMadeOfflineWaitsAndIsPushedLater() {
        val main = myBooks(2)
        main.click(R.id.tileShelves)
        server.stop()
        // A shelf created while the server is down shows at once from local storage.
        main.addShelf("Дорога")
        assertEquals(1, main.shelves())
        server.start(port)
        main.onBackPressed()
        idle()
        main.click(R.id.tileShelves)
        // After the restart on the same port, reopening the shelves sends the waiting shelf to the
        // server, and the local list still holds one shelf, not a copy.
        assertEquals(listOf("Дорога"), Injector.appComponent.shelfRepository().remote.getShelves().blockingGet().map { it.name })
        assertEquals(1, main.shelves())
    }

    @Test
    fun searchInsideShelvesShowsTheMatchingShelfBooks() {
        val main = myBooks(1, 2)
        Injector.appComponent.shelfRepository().run {
            // Creates the shelf and adds book 2 through the repository, using the book as stored
            // locally.
            createShelf("Вечір").flatMapCompletable { addBookToShelf(Injector.appComponent.bookRepository().local.getBookById(2).blockingGet(), it) }
                .blockingAwait()
        }
        main.click(R.id.tileShelves)
        // A query in the shelves search lists matching books from the shelves, so recyclerView
        // holds book ids.
        main.searchView().setQuery("тіні", false)
        assertEquals(listOf(2), main.ids(R.id.recyclerView))
        main.searchView().setQuery("", false)
        assertEquals(1, main.shelves())
        // A submitted query with no match stays in the field and gives an empty list.
        main.searchView().setQuery("1984", true)
        assertEquals("1984", main.searchView().query.toString())
        assertEquals(emptyList<Int>(), main.ids(R.id.recyclerView))
    }

    @Test
    fun theBookOptionsSheetReachesEachHandler() {
        val main = myBooks(2)
        // PROMO1 is a sale code for book 1, while the page opened below is book 2.
        server.addCode("PROMO1", "SALE", 1)
        // A file under the book's folder gives the delete action something to remove.
        File(app.filesDir, "Abuk/2").apply { mkdirs() }.resolve("20.wav").writeText("audio")
        main.findViewById<RecyclerView>(R.id.allList).row(0).performClick()
        val page = Robolectric.buildActivity(BookActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        page.findViewById<View>(R.id.moreButton).performClick()
        // For a bought book the options sheet hides the gift and favorite entries.
        assertTrue(dialogView(R.id.textGift).visibility == View.GONE && dialogView(R.id.favorite).visibility == View.GONE)
        tap(R.id.downloadFiles)
        assertEquals(DownloadRxService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        page.findViewById<View>(R.id.moreButton).performClick()
        tap(R.id.deleteBook)
        // Delete removes the book's whole folder, not just the file inside it.
        assertTrue(!File(app.filesDir, "Abuk/2").exists())

        page.findViewById<View>(R.id.moreButton).performClick()
        tap(R.id.promocodeHolder)
        (dialogView(R.id.promoCodeInput) as EditText).setText("PROMO1")
        confirm()
        // The code does not cover book 2, so the flow ends with the unavailable message for
        // book_2, and the server's purchased list still holds book 2 alone.
        assertEquals("Покупка book_2 зараз недоступна", (dialogView(android.R.id.message) as TextView).text.toString())
        assertEquals(listOf(2), Injector.appComponent.bookRepository().remote.getPurchasedBooks("", -1, -1).blockingGet().map { it.id })

        page.findViewById<View>(R.id.moreButton).performClick()
        tap(R.id.addToShelf)
        assertEquals(FragmentHostActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // Putting book 3 on hold on the server makes it the only row in the Favorites category;
        // the sheet's favorite entry then removes it there and from the local likes.
        Injector.appComponent.bookApi().setHold(BookIds(listOf(3), 0), true).blockingGet()
        main.click(R.id.tileFavorites)
        main.options(R.id.collectionList, 0)
        tap(R.id.favorite)
        assertTrue(main.ids(R.id.collectionList).isEmpty() && !Injector.appComponent.bookPrefs().ifLike(3))
    }

    @Test
    fun downloadFromAListStartsTheDownloadServiceAfterTheDevicesCheck() {
        val main = myBooks(1)
        val download = main.findViewById<RecyclerView>(R.id.allList).row(0).findViewById<View>(R.id.downloadBtn)
        // Book 1 is not downloaded, so its row shows the button, and a click starts
        // DownloadRxService with that book's id.
        assertTrue(download.visibility == View.VISIBLE)
        download.performClick()
        val service = shadowOf(app).nextStartedService
        assertEquals(DownloadRxService::class.java.name, service.component!!.className)
        assertEquals(1, service.getIntExtra("book_id", 0))
    }
}
