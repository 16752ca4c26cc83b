/*
 * Shows a paginated list of books of one BookType and lets the user switch between a detailed and
 * a compact layout. onCreate reads the type from the arguments and injects the presenter.
 * onViewCreated builds the RecyclerView, wires swipe-to-refresh to presenter.update and paging to
 * presenter.load, and attaches the presenter. The presenter then drives the list through the
 * BookListView callbacks (setTitle, updateBook, insertBook, showPaginationHolder) until
 * onDestroyView detaches it. setRecyclerOrientation keeps the current items and picks the layout
 * from phone or tablet, mode and screen orientation, and the options menu shows which mode is
 * active.
 */
package com.zendavik.abook.presentation.book.list

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.setUpPagination
import com.zendavik.abook.extension.setUpPaginationHolder
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.view.HorizontalsSwipeToRefresh
import com.zendavik.abook.view.adapter.CustomGridLayoutManager
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.fragment.BaseListFragment2
import com.zendavik.abook.view.holder.BookDetailHolder
import com.zendavik.abook.view.holder.BookGenresTabletHolder
import com.zendavik.abook.view.holder.BookSmallDetailHolder
import javax.inject.Inject
import timber.log.Timber

open class BookListFragment : BaseListFragment2(), BookListView {

    /**
     * Stays null when no type argument was given; getBookType then falls back to AUDIOBOOK.
     */
    private var bookType: BookType? = null

    @Inject
    lateinit var presenter: BookListPresenter

    /**
     * Whether the list layout chosen by the user is the detail list (true) or the compact grid (false)
     */
    var currentOrientationDetail = true

    /**
     * Latest network connection state
     */
    var connected = true

    // Views looked up from the fragment's root view
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    /**
     * Each access calls findViewById on requireView(), so these getters throw outside the
     * onViewCreated–onDestroyView window.
     */
    private val swipeRefresh: HorizontalsSwipeToRefresh
        get() = requireView().findViewById(R.id.swipeRefresh)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // valueOf throws if the stored string is not a BookType constant name; newInstance stores
        // bookType.toString() to match this.
        arguments?.getString(BOOKS_TYPE_KEY)?.let {
            bookType = BookType.valueOf(it)
        }
        // Injection happens here, so presenter is ready before updateSort or onViewCreated use it.
        Injector.appComponent.inject(this)
    }

    fun updateSort(sort: SortActionsPopup.SortActions) {
        Timber.d("onSortChange -> booktype=$bookType, sort = $sort")
        // The sort is set before update so the reload uses it.
        presenter.setSort(sort)
        presenter.update()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (requireActivity() as AppCompatActivity).supportActionBar?.show()
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(
            true
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun setTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(com.zendavik.abook.R.id.listLayoutToolbar).hide()
        super.onViewCreated(view, savedInstanceState)
        // force makes a new view always build its adapter, even if currentOrientationDetail is
        // already false from an earlier view; every new view starts in compact mode.
        setRecyclerOrientation(false, force = true)
        swipeRefresh.setOnRefreshListener { presenter.update() }
        // Attached after the adapter exists, so presenter callbacks that cast recyclerView.adapter
        // find an SRAdapter.
        presenter.attachToView(this)
        Log.d("BookListFragment", "onViewCreated: setUpPagination")
        recyclerView.setUpPagination({ offset ->
            Log.d("BookListFragment", "onViewCreated: setUpPagination with offset=$offset")
            presenter.load(offset)
        }, 10)
    }

    override fun getBookType() = bookType ?: BookType.AUDIOBOOK

    /**
     * Replaces the shown items; if the adapter is not an SRAdapter the call does nothing.
     */
    override fun updateBook(books: List<Book>) {
        (recyclerView.adapter as? SRAdapter<Book>)?.updateList(books)
    }

    /**
     * Adds only books whose id is not already in the adapter list. For example, with shown ids [1,
     * 2] and incoming [2, 3], only book 3 goes to addObject(-1, ...).
     */
    override fun insertBook(books: List<Book>) {
        val adapter = recyclerView.adapter as? SRAdapter<Book>
        books.forEach { book ->
            adapter?.list?.find { it.id == book.id }
                ?: run { adapter?.addObject(-1, book) }
        }
    }

    /**
     * true adds the pagination holder; false removes all post holders.
     */
    override fun showPaginationHolder(show: Boolean) {
        (recyclerView.adapter as? SRAdapter<Book>)?.apply {
            if (show) {
                setUpPaginationHolder()
            } else {
                removeAllPostholders()
            }
        }
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        // Stored before delegating so the base class sees the current value.
        connected = isConnected
        super.onConnectionStateChanged(isConnected)
    }

    // force: set up again in the same mode, for a new view or a new orientation
    private fun setRecyclerOrientation(detail: Boolean, force: Boolean = false) {
        // Skips work when the mode is unchanged and not forced; otherwise it records the new mode,
        // even on tablets, where only the compact layouts are built.
        if (currentOrientationDetail == detail && !force) return else currentOrientationDetail = detail

        // Reuses the current items across a re-layout; before any SRAdapter exists it starts from
        // a list of 21 nulls.
        val list =
            (recyclerView.adapter as? SRAdapter<Book>)?.list ?: arrayOfNulls<Book>(21).toList()

        if (!resources.getBoolean(R.bool.isTablet)) {
            if (detail) {
                // Phone detail mode scrolls horizontally and is the only setup that passes
                // paginationIsAvailable = true.
                val lm =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                Log.e("BookListFragment", "setUpSimple14")
                recyclerView.setUpSimple(
                    viewRes = R.layout.book_detail_view,
                    viewHolder = BookDetailHolder::class.java,
                    layoutManager = lm, list = list, paginationIsAvailable = true
                )
            } else {
                val gridCount = 3
                val lm = CustomGridLayoutManager(requireContext(), gridCount, GridLayoutManager.VERTICAL, false)
                // The last position takes the full row when the adapter has post items. With
                // gridCount 3, itemCount 10 and postCount 1, position 9 gets span 3 and all others
                // get span 1.
                lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val adapter = recyclerView.adapter as? SRAdapter<Book> ?: return 1
                        return if (position == adapter.itemCount - 1 && adapter.postCount != 0) gridCount else 1
                    }
                }
                Log.e("BookListFragment", "setUpSimple13")
                recyclerView.setUpSimple(
                    viewRes = R.layout.book_small_detail_view,
                    viewHolder = BookSmallDetailHolder::class.java, layoutManager = lm,
                    list = list
                )
            }
        } else {
            // On tablets, an activity intent whose listType extra is 3 uses the genres item layout
            // with setUpSimple's default layout manager.
            if (requireActivity().intent.getIntExtra("listType", 0) == 3) {
                Log.e("BookListFragment", "setUpSimple12")
                recyclerView.setUpSimple(
                    viewRes = R.layout.book_genres_item_view,
                    viewHolder = BookGenresTabletHolder::class.java,
                    list = list
                )
            } else {
                // Tablets use 4 columns in portrait and 5 otherwise, with the same full-row rule
                // for the last item as on phones.
                val gridCount = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 4 else 5
                val lm = GridLayoutManager(requireContext(), gridCount)
                lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val adapter = recyclerView.adapter as? SRAdapter<Book> ?: return 1
                        return if (position == adapter.itemCount - 1 && adapter.postCount != 0) gridCount else 1
                    }
                }
                Log.e("BookListFragment", "setUpSimple1")
                recyclerView.setUpSimple(
                    viewRes = R.layout.book_detail_tablet_view,
                    viewHolder = BookDetailHolder::class.java, layoutManager = lm,
                    list = list
                )
            }
        }
        // Rebuilds the menu so onCreateOptionsMenu sets the checked icon for the new mode.
        requireActivity().invalidateOptionsMenu()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets change layout on rotation, to recompute the column count; phones keep their
        // current adapter.
        if (resources.getBoolean(R.bool.isTablet)) setRecyclerOrientation(false, force = true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_common_list -> {
                setRecyclerOrientation(false)
                return true
            }
            R.id.action_detail_list -> {
                setRecyclerOrientation(true)
                return true
            }
            R.id.action_close -> {
                // Sets result code 1 on the hosting activity before leaving through its back
                // handling.
                activity?.setResult(1)
                activity?.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Starts from an empty menu so items are not duplicated when the menu is invalidated.
        menu.clear()
        // The searchGenre argument takes precedence; otherwise only phones get the layout-switch
        // items, and tablets get nothing from this method.
        if (arguments?.getBoolean("searchGenre") == true) {
            inflater.inflate(R.menu.menu_subgenres, menu)
        } else if (!resources.getBoolean(R.bool.isTablet)) {
            inflater.inflate(R.menu.menu_popular, menu)
            val detailListItem = menu.findItem(R.id.action_detail_list)
            val commonListItem = menu.findItem(R.id.action_common_list)
            // The checked icon marks whichever mode currentOrientationDetail records.
            if (currentOrientationDetail) {
                detailListItem.setIcon(R.drawable.ic_detailed_list_checked)
                commonListItem.setIcon(R.drawable.ic_common_list)
            } else {
                detailListItem.setIcon(R.drawable.ic_detailed_list)
                commonListItem.setIcon(R.drawable.ic_common_list_checked)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching only the view keeps the injected presenter for the next onViewCreated, which
        // attaches it again.
        presenter.detachFromView()
    }

    companion object {
        private const val BOOKS_TYPE_KEY = "booksTypeKey"

        /**
         * Creates the fragment with the type stored under BOOKS_TYPE_KEY, which onCreate reads
         * back with valueOf.
         */
        fun newInstance(bookType: BookType): BookListFragment {
            val bundle = Bundle()
            bundle.putString(BOOKS_TYPE_KEY, bookType.toString())
            return BookListFragment().apply { arguments = bundle }
        }
    }
}
