/*
 * Shows the user's books in a three-column grid driven by CollectionBookPresenter. The presenter
 * is injected in onCreate and attached once the list has its adapter, and it calls back through
 * the CollectionBookListView methods with books, refresh state and download requests. A pull to
 * refresh asks it to reload with the current filter. The toolbar search hands query text to
 * CollectionBookQueryListener, and the filter item opens the filter popup through
 * ShowBookFilterMenu.
 */
package com.zendavik.abook.presentation.main.collection.collections

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.main.collection.CollectionBookPresenter
import com.zendavik.abook.view.menu.PopupBookFilterMenu
import kotlinx.android.synthetic.main.fragment_collection_book_list.*
import org.jetbrains.anko.startService
import javax.inject.Inject

/** The user's purchased books with the filter popup and a title search. */
class CollectionBookListFragment : BaseFragment(), CollectionBookListView {

    @Inject
    lateinit var presenter: CollectionBookPresenter

    /**
     * The open filter popup, if any: onDestroyView dismisses it, and after a configuration change
     * a showing one is dismissed and shown again.
     */
    var popupBookFilterMenu: PopupBookFilterMenu? = null

    var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_collection_book_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        // The adapter gets the presenter's checkAuthorization as its callback.
        recyclerView.adapter = CollectionBookListAdapter(requireContext(), presenter::checkAuthorization)
        swipeRefresh.setOnRefreshListener { presenter.updateWithFilter() }
        // updateBooks casts the recycler's adapter, so the adapter must be set before the
        // presenter can deliver books.
        presenter.attachToView(this)
    }

    override fun onDestroyView() {
        // A showing popup is closed together with the view it hangs from.
        popupBookFilterMenu?.dismiss()
        presenter.detachFromView()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_collection_books, menu)
        searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView?.setOnQueryTextListener(CollectionBookQueryListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_filter) return super.onOptionsItemSelected(item)
        ShowBookFilterMenu(this).run()
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (popupBookFilterMenu?.isShowing == true) {
            popupBookFilterMenu?.dismiss()
            // The popup is rebuilt after the next layout pass, so it is placed against the new
            // configuration's views and takes its two-thirds-of-screen width from the new display
            // size.
            view?.post(ShowBookFilterMenu(this))
        }
    }

    override fun updateBooks(books: List<EditableBook>) {
        (recyclerView.adapter as CollectionBookListAdapter).updateList(books)
        // The empty-list text shows only when books is empty.
        emptyText.show(books.isEmpty())
    }

    override fun setSwipeRefreshing(enabled: Boolean) {
        swipeRefresh.isRefreshing = enabled
    }

    override fun startDownload(bookId: Int) {
        // The book id reaches DownloadRxService under the extra key book_id.
        context?.startService<DownloadRxService>("book_id" to bookId)
    }
}
