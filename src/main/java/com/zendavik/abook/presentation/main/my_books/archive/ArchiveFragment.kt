/*
 * Shows the archived books in a three-column grid and lets the user restore one. onViewCreated
 * sets up the toolbar and list, attaches the presenter and asks it to update, and the presenter
 * answers through showBooks. The adapter's callback opens a confirm dialog, and confirming hands
 * that book to presenter.unarchive. The presenter is detached in onDestroyView, before the view
 * goes away.
 */
package com.zendavik.abook.presentation.main.my_books.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.main.collection.EditableBookAdapter
import com.zendavik.abook.view.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.fragment_archive.*
import javax.inject.Inject

/** The archived books; a long press offers to take a book back to My books. */
class ArchiveFragment : BaseFragment(), ArchiveView {

    @Inject
    lateinit var presenter: ArchivePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads presenter, which is a lateinit field and would
        // throw if read unset.
        Injector.appComponent.inject(this)
        // Without this the fragment's onOptionsItemSelected is not called, so the up arrow would
        // not be handled here.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_archive, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title = "Архів"
            setDisplayHomeAsUpEnabled(true)
        }
        // Three books per row.
        archiveList.layoutManager = GridLayoutManager(context, 3)
        // The book title becomes the dialog message, and a null title gives an empty message.
        archiveList.adapter = EditableBookAdapter(requireContext()) { _, book ->
            ConfirmDialog(requireContext(), title = "Повернути книгу з архіву?", msg = book.book.title ?: "", onConfirm = {
                presenter.unarchive(book.book)
            }).show()
        }
        // The presenter is attached before update so the result has a view to reach.
        presenter.attachToView(this)
        presenter.update()
    }

    override fun onDestroyView() {
        // Detached before super.onDestroyView, while the view still exists.
        presenter.detachFromView()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's up arrow is handled here, and it acts like the back key.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        requireActivity().onBackPressed()
        return true
    }

    override fun showBooks(books: List<EditableBook>) {
        (archiveList.adapter as EditableBookAdapter).updateList(books)
        // The empty-archive text is visible exactly when the list is empty.
        emptyArchive.show(books.isEmpty())
    }
}
