/*
 * Shows one My-books category as a three-column grid with a search field, a book-type filter,
 * swipe-to-refresh and per-book options. onCreate reads the category from the fragment arguments
 * and stores it on the presenter, and later loads and the toolbar title read it from there. User
 * actions go to the presenter, which answers through onBooksLoaded, onArchive and startDownload.
 * drop removes one book from the shown list locally, without a new load.
 */
package com.zendavik.abook.presentation.main.my_books.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.openBookOptions
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.main.collection.EditableBookAdapter
import com.zendavik.abook.view.menu.PopupBookFilterMenu
import kotlinx.android.synthetic.main.fragment_collection.*
import org.jetbrains.anko.startService
import javax.inject.Inject

/** The books of one My-books category (navigation argument "type" = [CollectionType] ordinal), with a search and a book-type filter. */
class BaseCollectionFragment : BaseFragment(), BaseCollectionView {

    /**
     * The "type" argument is an ordinal, so the entry order is part of the contract: reordering or
     * inserting entries changes which category an existing argument opens.
     */
    enum class CollectionType(val title: String) {
        ALL_BOOKS("Усі книги"),
        FAVORITES("Відкладені"),
        AUDIO_BOOKS("Аудіокниги"),
        EBOOKS("Електронні книги"),
        NOT_STARTED("Не розпочаті"),
        FINISHED("Прослухані"),
        DOWNLOADED("Завантажені")
    }

    @Inject
    lateinit var presenter: BaseCollectionPresenter

    /**
     * Valid only while the view exists, because the synthetic list reference and the cast both
     * fail without it.
     */
    private val adapter get() = collectionList.adapter as EditableBookAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        // A missing "type" key reads as 0 (ALL_BOOKS), a value outside the enum range throws, and
        // no arguments bundle at all also throws.
        presenter.type = CollectionType.values()[requireArguments().getInt("type")]
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_collection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title = presenter.type.title
            setDisplayHomeAsUpEnabled(true)
        }
        collectionList.layoutManager = GridLayoutManager(context, 3)
        // Downloads from both the adapter and the options menu go through checkAuthorization with
        // the book id. After an option runs, a favorites screen whose book is no longer liked
        // drops it locally. In any other case the list reloads, but only if the view still exists,
        // because the callback can arrive after the view is gone.
        collectionList.adapter = EditableBookAdapter(requireContext(), presenter::checkAuthorization) { _, book ->
            requireContext().openBookOptions(book.book, onDownload = { presenter.checkAuthorization(book.book.id) }) {
                // a hold reaches the server later (HoldBookWorker), so the server's list still holds a book let go just now
                if (presenter.type == CollectionType.FAVORITES && !Injector.appComponent.bookPrefs().ifLike(book.book.id)) drop(book.book.id)
                else if (getView() != null) presenter.loadBooks()
            }
        }
        // The refresh spinner is turned off again in onBooksLoaded.
        swipeRefresh.setOnRefreshListener { presenter.loadBooks() }
        // The presenter is attached before the first load so the result can reach this view.
        presenter.attachToView(this)
        presenter.loadBooks()
    }

    override fun onDestroyView() {
        presenter.detachFromView()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search item's action view must be an androidx SearchView, or the cast throws.
        inflater.inflate(R.menu.menu_collection_books, menu)
        (menu.findItem(R.id.action_search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling, because
            // searching already happens on every change.
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Every change searches with trimmed text, so "abc " and "abc" give the same
                // query.
                presenter.search(newText.trim())
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The popup starts on the index of the current bookType in BOOK_TYPES, so null (all
            // books) gives 0. Choosing index i sets BOOK_TYPES[i], so 2 sets TEXTBOOK, then
            // loadBooks(false) reloads. The popup is anchored to the toolbar's filter view, or to
            // the list if that view is not found.
            R.id.action_filter -> PopupBookFilterMenu(
                requireContext(),
                activity?.findViewById<View>(R.id.action_filter) ?: collectionList,
                BOOK_TYPES.indexOf(presenter.bookType),
                { presenter.bookType = BOOK_TYPES[it]; presenter.loadBooks(false) },
                listOf(0 to "Усі", 1 to "Аудіокниги", 2 to "Електронні книги")
            )
            android.R.id.home -> requireActivity().onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        // Filter and up are consumed here, while other items fall through to super.
        return true
    }

    /**
     * Serves both presenter results and local drops, and it also ends a swipe refresh and toggles
     * the empty text.
     */
    override fun onBooksLoaded(books: List<EditableBook>) {
        adapter.updateList(books)
        swipeRefresh.isRefreshing = false
        emptyText.show(books.isEmpty())
    }

    /**
     * archived is not read, so the book leaves this list whichever way its archive state changed.
     */
    override fun onArchive(archived: Boolean, id: Int) = drop(id)

    private fun drop(id: Int) {
        // Keeps every row whose id differs, so ids [3, 7, 9] without 7 give [3, 9]. With no view
        // nothing happens, because the synthetic views would be missing.
        if (view != null) onBooksLoaded(adapter.list.filter { it.book.id != id })
    }

    override fun startDownload(id: Int) {
        // The id travels as the "book_id" extra, and without a context no service starts.
        context?.startService<DownloadRxService>("book_id" to id)
    }

    companion object {
        /**
         * The indexes match the filter menu's labels 0, 1 and 2: all books (null), audiobooks,
         * then text books.
         */
        private val BOOK_TYPES = listOf(null, BookType.AUDIOBOOK, BookType.TEXTBOOK)
    }
}
