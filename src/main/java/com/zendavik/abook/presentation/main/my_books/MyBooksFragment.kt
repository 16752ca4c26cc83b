/*
 * Sets up five horizontal book lists and a three-column search grid, wires the tiles to navigation
 * actions, and lets MyBooksPresenter fill the counters and lists through the onReceive callbacks.
 * Each list callback carries fromRemote, and showBooks checks remoteShown so that a local result
 * arriving after the server's for the same list is dropped. Typing in the search box swaps the
 * dashboard for the grid, which is filled at once from presenter.search. Downloads pass through
 * presenter.checkAuthorization and end in startDownload.
 */
package com.zendavik.abook.presentation.main.my_books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.openBookOptions
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.main.collection.EditableBookAdapter
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType
import kotlinx.android.synthetic.main.fragment_my_books.*
import org.jetbrains.anko.startService
import javax.inject.Inject

/** My books: the counters, the lists by progress, the ways to the categories, shelves and archive, and a search. */
class MyBooksFragment : BaseFragment(), MyBooksView {

    @Inject
    lateinit var presenter: MyBooksPresenter

    // lists that already show the server's books: a later local result does not replace them
    private val remoteShown = mutableSetOf<RecyclerView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_books, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            // The title and the hidden up arrow are applied on every view creation, to whatever
            // action bar the activity has at that moment.
            setTitle(R.string.title_collection)
            setDisplayHomeAsUpEnabled(false)
        }
        // A recreated view has new RecyclerViews, so the entries for the old ones are dropped.
        // Without this, the set would keep the old views and their marks.
        remoteShown.clear()
        listOf(inProgressList, allList, notStartedList, finishedList, downloadedList).forEach {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Each list gets its own adapter, and showBooks later casts it back to
            // EditableBookAdapter.
            it.adapter = bookAdapter()
        }
        searchList.layoutManager = GridLayoutManager(context, 3)
        searchList.adapter = bookAdapter()

        // The navigation argument is the enum's ordinal, so reordering CollectionType changes what
        // each tile opens.
        mapOf(
            headerAll to CollectionType.ALL_BOOKS, tileFavorites to CollectionType.FAVORITES,
            tileAudio to CollectionType.AUDIO_BOOKS, tileEbooks to CollectionType.EBOOKS,
            headerNotStarted to CollectionType.NOT_STARTED, headerFinished to CollectionType.FINISHED,
            headerDownloaded to CollectionType.DOWNLOADED
        ).forEach { (tile, type) ->
            tile.setOnClickListener { navigate(MyBooksFragmentDirections.actionMyBooksFragmentToBaseCollectionFragment(type.ordinal)) }
        }
        tileShelves.setOnClickListener { navigate(MyBooksFragmentDirections.actionMyBooksFragmentToShelfFragment()) }
        tileArchive.setOnClickListener { navigate(MyBooksFragmentDirections.actionMyBooksFragmentToArchiveFragment()) }

        searchMyBooks.doAfterTextChanged {
            // The query is trimmed, so input of only spaces counts as empty and brings back the
            // dashboard. The grid keeps its last contents while hidden.
            val query = it.toString().trim()
            dashboard.show(query.isEmpty())
            searchList.show(query.isNotEmpty())
            // presenter.search returns the list directly rather than through a view callback.
            if (query.isNotEmpty()) (searchList.adapter as EditableBookAdapter).updateList(presenter.search(query))
        }
        presenter.attachToView(this)
        presenter.update()
    }

    override fun onDestroyView() {
        presenter.detachFromView()
        super.onDestroyView()
    }

    /**
     * presenter::checkAuthorization is handed to every adapter. The long-press style callback
     * opens the options for a book, and their download action goes through the same check.
     */
    private fun bookAdapter() = EditableBookAdapter(requireContext(), presenter::checkAuthorization) { _, book ->
        requireContext().openBookOptions(book.book, onDownload = { presenter.checkAuthorization(book.book.id) }) {
            // The reload after the options close runs only while the view exists, since its
            // results land in the view's lists.
            if (view != null) presenter.update()
        }
    }

    private fun navigate(directions: NavDirections) = findNavController().navigate(directions)

    private fun showBooks(list: RecyclerView, books: List<EditableBook>, fromRemote: Boolean) {
        // Example: the server's books for allList arrive first, so allList joins remoteShown, and
        // a later local list for it is ignored. A remote result always replaces the list, and an
        // empty one hides the list's parent row.
        if (!fromRemote && list in remoteShown) return
        if (fromRemote) remoteShown += list
        (list.adapter as EditableBookAdapter).updateList(books)
        (list.parent as View).show(books.isNotEmpty())
    }

    override fun onReceiveCounters(data: Counters) {
        headerAll.text = "Усі книги (${data.all})"
        headerInProgress.text = "Слухаю зараз (${data.in_progress})"
        headerNotStarted.text = "Не розпочаті (${data.not_started})"
        headerFinished.text = "Прослухані (${data.finished})"
        headerDownloaded.text = "Завантажені (${data.downloaded})"
    }

    override fun onReceiveAllBooks(books: List<EditableBook>, fromRemote: Boolean) = showBooks(allList, books, fromRemote)

    override fun onReceiveInProgressBooks(books: List<EditableBook>, fromRemote: Boolean) =
        showBooks(inProgressList, books, fromRemote)

    override fun onReceiveNotStartedBooks(books: List<EditableBook>, fromRemote: Boolean) =
        showBooks(notStartedList, books, fromRemote)

    override fun onReceiveFinishedBooks(books: List<EditableBook>, fromRemote: Boolean) =
        showBooks(finishedList, books, fromRemote)

    override fun onReceiveDownloadedBooks(books: List<EditableBook>, fromRemote: Boolean) =
        showBooks(downloadedList, books, fromRemote)

    override fun startDownload(id: Int) {
        // The book id goes in as the "book_id" extra, and Anko's startService builds the Intent
        // from the pair.
        context?.startService<DownloadRxService>("book_id" to id)
    }
}
