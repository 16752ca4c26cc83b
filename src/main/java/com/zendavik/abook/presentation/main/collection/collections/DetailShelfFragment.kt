/*
 * Shows one shelf's books in a three-column grid, with an edit mode for removing several at once.
 * The Shelf is rebuilt from the arguments made by arguments(shelf). onViewCreated sets up the
 * adapter, attaches the presenter and loads by shelf id, and the presenter answers through
 * showBooks and startDownload. The menu follows selectMode: edit toggles it, delete asks for
 * confirmation, removes through the shelf repository and reloads, and home and back leave the mode
 * first.
 */
package com.zendavik.abook.presentation.main.collection.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.main.collection.EditableBookAdapter
import com.zendavik.abook.presentation.main.collection.shelf.DetailShelfPresenter
import com.zendavik.abook.presentation.main.collection.shelf.DetailShelfView
import com.zendavik.abook.view.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.fragment_detail_shelf.*
import org.jetbrains.anko.startService
import javax.inject.Inject

/** The books of one shelf; in selection mode the marked ones can be taken off the shelf. */
class DetailShelfFragment : BaseFragment(), DetailShelfView {

    @Inject
    lateinit var presenter: DetailShelfPresenter

    private val shelf by lazy {
        // shelf_id is read with get and cast to Long? because it may be null or absent, where
        // getLong would turn that into 0.
        requireArguments().run { Shelf(getLong("id"), get("shelf_id") as Long?, getString("name"), getInt("local_action")) }
    }

    /**
     * Valid only while the view exists; the cast fails if some other adapter is set.
     */
    private val adapter get() = detailShelfBooks.adapter as EditableBookAdapter

    /**
     * The view != null check lets the menu code ask before the view exists or after it is gone
     * without touching detailShelfBooks.
     */
    private val selectMode get() = view != null && adapter.selectMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_detail_shelf, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        detailShelfBooks.layoutManager = GridLayoutManager(context, 3)
        // A download tap goes to presenter.checkAuthorization with the book id.
        detailShelfBooks.adapter = EditableBookAdapter(requireContext(), presenter::checkAuthorization)
        presenter.attachToView(this)
        presenter.loadBooks(shelf.id)
    }

    override fun onDestroyView() {
        presenter.detachFromView()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu inflated depends on selectMode, which is why setSelection invalidates the
        // options menu to rebuild it.
        inflater.inflate(if (selectMode) R.menu.menu_delete else R.menu.menu_detail_shelf, menu)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title = shelf.name
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> setSelection(!selectMode)
            // Nothing happens while no book is marked.
            R.id.action_delete -> adapter.selectedBooks.takeIf { it.isNotEmpty() }?.let { confirmRemove(it) }
            android.R.id.home -> if (selectMode) setSelection(false) else requireActivity().onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // Outside selection mode it returns true and does nothing else; inside, back only ends the
        // mode and returns false.
        if (!selectMode) return true
        setSelection(false)
        return false
    }

    private fun setSelection(on: Boolean) {
        adapter.setSelection(on)
        activity?.invalidateOptionsMenu()
    }

    private fun confirmRemove(books: List<EditableBook>) {
        // Removal runs only on confirm; on success the mode ends and the shelf reloads, and a
        // failure is reported through parseError.
        ConfirmDialog(requireContext(), title = "Прибрати книги з полиці?", msg = "", onConfirm = {
            Injector.appComponent.shelfRepository().deleteBooksFromShelf(shelf, books.map { it.book })
                .applySchedulers()
                .subscribe({
                    setSelection(false)
                    presenter.loadBooks(shelf.id)
                }, { Error.parseError(it, this) })
                .addTo(destroyDisposable)
        }).show()
    }

    override fun showBooks(books: List<EditableBook>) {
        adapter.updateList(books)
        // An empty list shows the emptyShelf view.
        emptyShelf.show(books.isEmpty())
    }

    override fun startDownload(bookId: Int) {
        context?.startService<DownloadRxService>("book_id" to bookId)
    }

    companion object {
        /**
         * The keys must match those read by the shelf lazy; shelf_id may be null.
         */
        fun arguments(shelf: Shelf) = bundleOf(
            "id" to shelf.id, "shelf_id" to shelf.shelf_id, "name" to shelf.name, "local_action" to shelf.local_action
        )
    }
}
