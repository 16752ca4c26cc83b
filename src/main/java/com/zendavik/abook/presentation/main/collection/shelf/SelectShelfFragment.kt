/*
 * Lists the user's shelves as tappable rows through ShelfPresenter and puts the argument book on
 * the tapped shelf, or on a new shelf named in AddShelfDialog. Either path closes the screen once
 * the repository completes. The fragment works both as a dialog and embedded in an activity, and
 * showsDialog decides how the title is set and how it closes. The presenter is injected in
 * onCreateView, attached and updated in onViewCreated, and detached in onDestroyView.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseDialogFragment
import kotlinx.android.synthetic.main.fragment_select_shelf.*
import javax.inject.Inject

/** Puts the book of the arguments ("book") on a shelf chosen from the list or on a new one. */
open class SelectShelfFragment : BaseDialogFragment(), ShelfView {

    @Inject
    lateinit var presenter: ShelfPresenter

    /**
     * Lazy, so the argument is read on the first tap, not at construction. A missing "book"
     * argument throws at that moment.
     */
    private val book: Book by lazy { requireArguments().getParcelable<Book>("book")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before the view is inflated, so presenter is set by the time
        // onViewCreated uses it.
        Injector.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_select_shelf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (showsDialog) dialog?.setTitle(TITLE) else activity?.title = TITLE
        createShelf.setOnClickListener {
            AddShelfDialog(requireContext()) { name -> presenter.createShelfWithBook(name, book, ::close) }.show()
        }
        presenter.attachToView(this)
        // Results come back through updateShelf and noShelfs. The book and download callbacks of
        // ShelfView are left empty here.
        presenter.update()
    }

    override fun onDestroyView() {
        presenter.detachFromView()
        super.onDestroyView()
    }

    override fun updateShelf(shelfs: List<Shelf>) {
        // The rows are rebuilt from scratch on every call, so a second emission replaces the first
        // instead of appending to it.
        emptyShelves.show(shelfs.isEmpty())
        shelvesContainer.removeAllViews()
        shelfs.forEach { shelf ->
            layoutInflater.inflate(R.layout.shelf_item_view_select, shelvesContainer, false).apply {
                (this as TextView).text = shelf.name
                setOnClickListener { presenter.addBookToShelf(book, shelf, ::close) }
                shelvesContainer.addView(this)
            }
        }
    }

    override fun noShelfs() {
        emptyShelves.show()
    }

    override fun setCreateShelfEnable(enable: Boolean) {
        createShelf.show(enable)
    }

    override fun updateBooks(books: List<EditableBook>) {}

    override fun startDownload(bookId: Int) {}

    private fun close() {
        // Handed to the presenter as the completion callback. As a dialog it dismisses itself;
        // embedded, it finishes the host activity.
        if (showsDialog) dismiss() else activity?.finish()
    }

    companion object {
        private const val TITLE = "Додати на полицю"
    }
}
