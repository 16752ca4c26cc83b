/*
 * Shows a grid of books for one book type inside CompilationTabBookActivity, with paging,
 * pull-to-refresh and a progress bar driven by BookListPresenter. onCreate reads the type from the
 * fragment arguments and the compilation, series and genre from the host activity's intent, then
 * injects the presenter. onViewCreated installs the adapter through updateOrientation before
 * attaching the presenter, so the presenter's callbacks (updateBook, insertBook,
 * showPaginationHolder) find an SRAdapter in place. The presenter is detached in onDestroyView, so
 * each attach in onViewCreated has a matching detach.
 */
package com.zendavik.abook.presentation.book.list

import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.setUpPagination
import com.zendavik.abook.extension.setUpPaginationHolder
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.mvp.ListView
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.BookDetailHolder
import com.zendavik.abook.view.holder.BookSmallDetailHolder
import kotlinx.android.synthetic.main.content_sub_genres.*
import javax.inject.Inject
import kotlin.math.max

class CompilationListFragment : BaseFragment(), BookListView, ListView {

    private var bookTypeValue: BookType? = null

    /**
     * Throws if the fragment was not built through newInstance, since bookTypeValue is only set
     * from that argument.
     */
    override fun getBookType(): BookType = bookTypeValue!!

    var compilation: Compilation? = null
    var series: Series? = null
    var genre: Genre? = null

    @Inject
    lateinit var presenter: BookListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with newInstance, which stores bookType.toString(); valueOf must map that string
        // back to a constant or it throws.
        arguments?.getString(BOOKS_TYPE_KEY)?.run {
            bookTypeValue = BookType.valueOf(this)
        }

        // API 33 added the typed getParcelableExtra; older versions use the untyped call and a
        // safe cast, which yields null for a missing extra or one of another type. Series and
        // genre follow the same pattern.
        compilation = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requireActivity().intent.getParcelableExtra("compilation", Compilation::class.java)
        } else {
            requireActivity().intent.getParcelableExtra<Parcelable>("compilation") as? Compilation
        }

        series = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requireActivity().intent.getParcelableExtra("series", Series::class.java)
        } else {
            requireActivity().intent.getParcelableExtra<Parcelable>("series") as? Series
        }

        genre = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requireActivity().intent.getParcelableExtra("genre", Genre::class.java)
        } else {
            requireActivity().intent.getParcelableExtra<Parcelable>("genre") as? Genre
        }

        Injector.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.content_sub_genres, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefresh.setOnRefreshListener {
            presenter.update()
        }

        // Must run before attachToView and setUpPagination, because it creates the adapter they
        // rely on.
        updateOrientation()

        presenter.attachToView(this)

        // Each page request from scrolling goes to presenter.load with its page number.
        recyclerView.setUpPagination({ page ->
            presenter.load(page)
        })
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume against the adapter's current list.
        if (isEmpty()) {
            showEmpty(SpannableStringBuilder("Нажаль, в цій категорії ще немає книжок"))
        } else {
            hideEmpty()
        }
    }

    fun isEmpty(): Boolean {
        // Unchecked cast: it needs updateOrientation to have installed an SRAdapter, otherwise it
        // throws; a null list counts as empty.
        return (recyclerView.adapter as SRAdapter<*>).list.isNullOrEmpty()
    }

    override fun onPause() {
        hideEmpty()
        super.onPause()
    }

    fun updateOrientation() {
        val tablet = resources.getBoolean(R.bool.isTablet)

        // Phones use a fixed three-column grid; tablets derive the column count from the screen
        // width.
        if (!tablet) {
            val gridCount = 3
            val manager = GridLayoutManager(requireContext(), gridCount)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val adapter = recyclerView.adapter as? SRAdapter<*> ?: return 1

                    // последний pagination holder
                    if (position == adapter.itemCount - 1) {
                        return if (adapter.postCount == 0) 1 else gridCount // is pagination holder
                    }

                    return 1
                }
            }

            // The phone branch always starts from thirteen null entries and discards any earlier
            // list.
            recyclerView.setUpSimple(R.layout.book_small_detail_view,
                BookSmallDetailHolder::class.java, manager,
                mutableListOf(null, null, null, null, null, null, null, null, null, null, null, null, null)
            )
            recyclerView.setPadding(0, requireContext().toPx(10), 0, 0)
        } else {
            val point = Point()
            requireActivity().windowManager.defaultDisplay.getSize(point)

            // Integer division of the width by 270 converted with toPx; for example, a 1600 px
            // width with toPx(270) = 540 gives 2 columns.
            val gridCount = point.x / requireContext().toPx(270)
            val manager = GridLayoutManager(requireContext(), gridCount)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val adapter = recyclerView.adapter as? SRAdapter<*> ?: return 1

                    // последний pagination holder
                    if (position == adapter.itemCount - 1) {
                        return if (adapter.postCount == 0) 1 else gridCount // is pagination holder
                    }

                    return 1
                }
            }

            // Centers the columns at 284 per column; for example, 1600 px minus two columns of 568
            // px leaves 464, giving 232 on each side. max keeps the padding at 0 when the columns
            // are wider than the screen.
            val validPadding = max((point.x - gridCount * requireContext().toPx(284)) / 2, 0)

            recyclerView.setUpSimple(R.layout.book_detail_tablet_view,
                BookDetailHolder::class.java, manager,
                (recyclerView.adapter as? SRAdapter<*>)?.list ?: mutableListOf(null, null, null, null, null, null, null, null, null, null, null, null, null)
            )
            recyclerView.setPadding(validPadding, requireContext().toPx(16), validPadding, 0)
        }
    }

    /**
     * Replaces the whole list and does nothing if the adapter is not an SRAdapter.
     */
    override fun updateBook(books: List<Book>) {
        (recyclerView.adapter as? SRAdapter<Book>)?.updateList(books)
    }

    override fun insertBook(books: List<Book>) {
        // Adds the books one call at a time, passing -1 as the position for each.
        for (book in books) (recyclerView.adapter as? SRAdapter<Book>)?.addObject(-1, book)
    }

    override fun setTitle(title: String) {
        (requireActivity() as CompilationTabBookActivity).setTitle(title)
    }

    override fun showEmpty(string: SpannableStringBuilder) {
    }

    override fun hideEmpty() {
    }

    override fun showPaginationHolder(show: Boolean) {
        // A value of true adds the holder through setUpPaginationHolder, and false removes every
        // post holder; adapters of other types are ignored.
        if (show) recyclerView.adapter?.let { if (it is SRAdapter<*>) setUpPaginationHolder(it) } else recyclerView.adapter?.let { if (it is SRAdapter<*>) it.removeAllPostholders() }
    }

    override fun showProgresBar() {
        // Elvis binds tighter than ==, so this reads as (size ?: 0) == 0: the bar is shown only
        // when there is no adapter or the list is empty.
        val isEmpty = (recyclerView.adapter as? SRAdapter<*>)?.list?.size ?: 0 == 0
        if (isEmpty) progressBar.show()
    }

    override fun hideProgresBar() {
        // Also stops the swipe-to-refresh animation started through presenter.update.
        progressBar.hide()
        swipeRefresh.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachToView in onViewCreated.
        presenter.detachFromView()
    }

    companion object {

        private const val BOOKS_TYPE_KEY = "booksTypeKey"

        /**
         * This is the only place that sets BOOKS_TYPE_KEY, which getBookType requires.
         */
        fun newInstance(bookType: BookType): CompilationListFragment {
            val args = Bundle()
            args.putString(BOOKS_TYPE_KEY, bookType.toString())

            val fragment = CompilationListFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
