/*
 * Pages books for the list screen. The first extra present in the intent, among compilation,
 * series, genre, publisher, author and narrator, sets both the title and the query. update
 * restarts from offset 0, and load runs again with other offsets for later pages. Each result
 * either replaces or extends the list and sets the progress, pagination and empty states.
 */
package com.zendavik.abook.presentation.book.list

import android.text.SpannableStringBuilder
import com.zendavik.abook.R
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import io.reactivex.Flowable
import javax.inject.Inject

/** Pages of the books of the compilation, series, genre, publisher, author or narrator its screen was opened with. */
class BookListPresenter @Inject constructor(private val bookRepository: BookRepository) : BasePresenter<BookListView>() {

    /**
     * Read by each load; setSort only stores it, so a new order applies from the next load.
     */
    private var sort = SortActionsPopup.SortActions.POPULAR

    fun setSort(sort: SortActionsPopup.SortActions) {
        this.sort = sort
    }

    override fun attachToView(view: BookListView) {
        super.attachToView(view)
        with(view.activityContext.intent) {
            // The first non-null name in this fixed order becomes the title; with none, the title
            // is left unset.
            listOfNotNull(getParcelableExtra<Compilation>("compilation")?.name, getParcelableExtra<Series>("series")?.name,
                getParcelableExtra<Genre>("genre")?.name, getParcelableExtra<Publisher>("publisher")?.name,
                getParcelableExtra<Author>("author")?.name, getParcelableExtra<Narrators>("narrator")?.name)
                .firstOrNull()?.let { view.setTitle(it) }
        }
        update()
    }

    fun update() {
        // Cancels running loads, later pages included, before reloading from the first page.
        destroyDisposable.clear()
        view?.showProgresBar()
        load(0)
    }

    fun load(offset: Int) {
        val view = view ?: return
        val type = view.getBookType()
        val order = sort.order
        val books: Flowable<Data<List<Book>>> = with(view.activityContext.intent) {
            // Extras are tried in the same order as for the title; series queries take no sort
            // order. With no extra, the method returns and nothing loads.
            getParcelableExtra<Compilation>("compilation")?.let { bookRepository.getBooksByCompilation(it.id, offset, type, order) }
                ?: getParcelableExtra<Series>("series")?.let { bookRepository.getBooksBySeries(it.id, offset, type) }
                ?: getParcelableExtra<Genre>("genre")?.let { bookRepository.getBooksByGenre(it.id, offset, type, order) }
                ?: getParcelableExtra<Publisher>("publisher")?.let { bookRepository.getBooksByPublisher(it.id, offset, type, order) }
                ?: getParcelableExtra<Author>("author")?.let { bookRepository.getBooksByAuthor(it.id, offset, type, order) }
                ?: getParcelableExtra<Narrators>("narrator")?.let { bookRepository.getBooksByNarrator(it.id, offset, type, order) }
                ?: return
        }
        books.delegateData(view)
            .subscribe({ data ->
                this.view?.run {
                    // Offset 0 replaces the list; any other offset appends the page.
                    if (offset == 0) updateBook(data.data) else insertBook(data.data)
                    // A result from another source with no error leaves the progress bar up until
                    // the network result arrives.
                    if (data.source == Data.Source.Network || data.error != null) {
                        // The pagination holder stays only after a non-empty network page, so an
                        // empty page ends paging.
                        showPaginationHolder(data.source == Data.Source.Network && data.data.isNotEmpty())
                        hideProgresBar()
                    }
                    // The empty message appears only when the first page comes back empty from the
                    // network.
                    if (offset == 0 && data.data.isNotEmpty()) hideEmpty()
                    else if (offset == 0 && data.source == Data.Source.Network)
                        showEmpty(SpannableStringBuilder(activityContext.getString(R.string.empty_books)))
                }
            }, { e ->
                this.view?.hideProgresBar()
                this.view?.showPaginationHolder(false)
                Error.parseError(e, this.view)
            })
            .addTo(destroyDisposable)
    }
}
