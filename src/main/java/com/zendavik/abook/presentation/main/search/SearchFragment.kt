/*
 * Runs a search screen with a query field, a pane of recent and popular queries, three tabbed
 * result lists (books, authors, publishers), an empty-result message, a progress bar and a
 * connection-lost banner. SearchPresenter is injected in onCreate, and onViewCreated wires every
 * view and listener before attaching the presenter. The SearchView overrides then update the
 * views. The presenter's selectedTab, searchResult and query are shared state: both
 * setSearchResult and the tab listener read them to decide which list is visible and whether the
 * empty message shows. The presenter is detached in onDestroy.
 */
package com.zendavik.abook.presentation.main.search

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.utils.makeGone
import com.zendavik.abook.utils.makeVisible
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.SearchAuthorHolder
import com.zendavik.abook.view.holder.SearchBookHolder
import com.zendavik.abook.view.holder.SearchPublisherHolder
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.search_fragment.*
import org.jetbrains.anko.Bold
import org.jetbrains.anko.append
import org.jetbrains.anko.foregroundColor
import timber.log.Timber
import javax.inject.Inject

class SearchFragment : BaseFragment(), SearchView {

    /**
     * Declaration order matches the tab positions 0, 1 and 2 that onTabSelected maps to these
     * values.
     */
    enum class SearchTabs {
        TabBooks, TabAuthors, TabPublishers
    }

    @Inject
    lateinit var presenter: SearchPresenter

    /**
     * Takes focus off the search field by handing it to container after hiding the soft keyboard.
     */
    fun hideKeyboard() {
        search_view.hideKeyboard()
        container.requestFocus()
    }

    override fun setSearchRequest(search: SearchRequest) {
        Timber.d("setSearchRequest() -> query=${search.query}")
        search_view.setQuery(search.query)
    }

    /**
     * Because of the as? cast, any adapter other than SearchRequestAdapter turns this call into a
     * no-op.
     */
    override fun setRecentSearch(searchRecentList: List<SearchRequest>, searchPopularList: List<SearchRequest>?) {
        (recyclerSearchQuery.adapter as? SearchRequestAdapter)?.setRecent(
            searchRecentList,
            searchPopularList
        )
    }


    override fun setSearchResult(query: String, search: SearchResponse) {
        // skip books whose associated book is already in the list
        val books = search.books.fold(mutableListOf<Book>()) { acc, book ->
            val associatedBook = book.associatedBook?.let { associated ->
                search.books.find { b -> b.id == associated.id }
            }
            // A book is kept when its associated book is absent from the response, or when that
            // associated book has not already been kept. For example, A(id 1, associated 2) and
            // B(id 2, associated 1): A is added because id 2 is not in acc, then B is skipped
            // because id 1 is. Only the first book of such a pair survives. The first book is
            // always added, so books is empty only when search.books is.
            if (associatedBook == null || acc.none { it.id == associatedBook.id }) {
                Log.d("SearchFragment", "add book $book")
                acc.add(book)
            }
            // The fold lambda must return the accumulator for the next step.
            acc

        }

        Log.d("SearchFragment", "books = ${books}")
        // All three lists are cleared first, so stale rows never show while visibility and the
        // empty message change.
        listOf(recyclerBooks.adapter, recyclerAuthors.adapter, recyclerPublishers.adapter)
            .map { it as? SRAdapter<Any> }
            .forEach { it?.updateList(listOf()) }

        // Only the selected tab's list decides the empty message. With TabAuthors, no authors and
        // five books, the message still shows.
        if (search.books.isEmpty() && presenter.selectedTab == SearchTabs.TabBooks) {
            onSearchEmpty(query)
        } else if (search.authors.isEmpty() && presenter.selectedTab == SearchTabs.TabAuthors) {
            onSearchEmpty(query)
        } else if (search.publishers.isEmpty() && presenter.selectedTab == SearchTabs.TabPublishers) {
            onSearchEmpty(query)
        } else {
            hideEmpty()
        }

        when (presenter.selectedTab) {
            SearchTabs.TabBooks -> {
                recyclerBooks.show()
                recyclerPublishers.hide()
                recyclerAuthors.hide()
            }
            SearchTabs.TabAuthors -> {
                recyclerBooks.hide()
                recyclerPublishers.hide()
                recyclerAuthors.show()
            }
            SearchTabs.TabPublishers -> {
                recyclerBooks.hide()
                recyclerPublishers.show()
                recyclerAuthors.hide()
            }
        }

        (recyclerBooks.adapter as? SRAdapter<Book>)?.updateList(books)
        (recyclerAuthors.adapter as? SRAdapter<Any>)?.updateList(search.authors)
        (recyclerPublishers.adapter as? SRAdapter<Any>)?.updateList(search.publishers)
    }

    /**
     * Builds the message with the query in quotes, bold and black, between fixed Ukrainian text
     * saying nothing was found and asking to rephrase the query, then hands it to showEmpty.
     */
    private fun onSearchEmpty(query: String) {
        Timber.d("onSearchEmpty() ->")

        val ssBuilder = SpannableStringBuilder().apply {
            append("За вашим запитом ")
            append(
                "“$query”",
                Bold, foregroundColor(Color.BLACK)
            )
            append(" нічого не знайдено. Будь ласка, переформулюйте запит .")
        }
        showEmpty(ssBuilder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here so the lateinit presenter is set before onViewCreated and the
        // listeners use it.
        Injector.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        (activity as? AppCompatActivity)?.run {
            // The toolbar becomes the activity's action bar with an empty title. This only happens
            // when the host is an AppCompatActivity.
            setSupportActionBar(this@SearchFragment.toolbar)
            supportActionBar?.setTitle("")
            setHasOptionsMenu(true)
        }

        recyclerSearchQuery.layoutManager = LinearLayoutManager(context)
        recyclerSearchQuery.adapter = SearchRequestAdapter(
            requireContext(),
            this
        )

        // consumes clicks on the query pane
        searchContainer.setOnClickListener {
        }

        search_view.setHint("Пошук")
        search_view.setOnSearchListener {
            // A blank query or one starting with a space closes the search instead of running it.
            // For example, " abc" closes, while "abc " searches.
            if (it.isNotEmpty() && !it.startsWith(" ")) {
                presenter.search(it)
            } else {
                presenter.closeSearch()
            }
        }

        recyclerSearchDim.setOnClickListener {
            search_view.hideKeyboard()
        }

        // While the field has focus, the query list's layout is frozen and its items are made
        // unclickable.
        search_view.setOnFocusChangedListener { _, hasFocus ->
            // freeze the query list while the search field has focus
            recyclerSearchQuery.isLayoutFrozen = hasFocus
            (recyclerSearchQuery.adapter as? SearchRequestAdapter)?.setClickable(!hasFocus)
            val len = search_view.findViewById<EditText>(R.id.edtxt_search).text.length
            var isVisible = false
            // The tab bar and dim overlay stay visible if the field has focus or holds text.
            // Losing focus with an empty field hides them and closes the search.
            if (len > 0 || hasFocus) {
                isVisible = true
            }
            tab_container.show(isVisible)
            recyclerSearchDim.show(isVisible)

            if (isVisible.not())
                presenter.closeSearch()
        }


        // Nested scrolling is off so the enclosing NestedScrollView handles the scrolling of all
        // three result lists.
        recyclerBooks.isNestedScrollingEnabled = false
        recyclerBooks.setUpSimple(R.layout.search_item_view, SearchBookHolder::class.java)

        recyclerAuthors.isNestedScrollingEnabled = false
        recyclerAuthors.setUpSimple(R.layout.search_item_human_view, SearchAuthorHolder::class.java)

        recyclerPublishers.isNestedScrollingEnabled = false
        recyclerPublishers.setUpSimple(R.layout.search_item_human_view, SearchPublisherHolder::class.java)

        // Scrolling the results hides the keyboard only while the field has focus and the query
        // pane is not visible.
        nestedScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            if (search_view.isHasFocus && searchContainer.visibility != View.VISIBLE) {
                hideKeyboard()
            }
        })

        recyclerSearchQuery.setOnTouchListener { _, _ ->
            if (search_view.isHasFocus) {
                hideKeyboard()
            }
            // Returning false lets the list still handle the touch after the keyboard is hidden.
            false
        }

        if (resources.getBoolean(R.bool.isTablet)) {
            separator.apply {
                // On tablets the separator is given a height of context.toPx(1) and a left margin
                // of context.toPx(134).
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.toPx(1)).apply {
                    setMargins(context.toPx(134), 0, 0, 0)
                }
            }
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                Timber.d("onTabSelected() -> ${tab.position}")

                // Any position other than 0, 1 or 2 throws, so the tab count must match
                // SearchTabs.
                presenter.selectedTab = when (tab.position) {
                    0 -> SearchTabs.TabBooks
                    1 -> SearchTabs.TabAuthors
                    2 -> SearchTabs.TabPublishers
                    else -> throw IllegalArgumentException("Incorrect tab position")
                }


                // recyclerNarrators is hidden here too, but no branch below shows it.
                listOf(
                    recyclerPublishers, recyclerBooks, recyclerNarrators, recyclerAuthors
                ).forEach { it.makeGone() }


                when (presenter.selectedTab) {
                    SearchTabs.TabBooks -> {
                        recyclerBooks.makeVisible()
                    }

                    SearchTabs.TabAuthors -> {
                        recyclerAuthors.makeVisible()
                    }

                    SearchTabs.TabPublishers -> {
                        recyclerPublishers.makeVisible()
                    }
                }

                // Uses the stored result, whose lists are nullable. A null list is not treated as
                // empty, so hideEmpty runs. With no stored result at all, the message is also
                // hidden.
                presenter.searchResult?.run {
                    if (books?.isEmpty() == true && presenter.selectedTab == SearchTabs.TabBooks) {
                        onSearchEmpty(presenter.query)
                    } else if (authors?.isEmpty() == true && presenter.selectedTab == SearchTabs.TabAuthors) {
                        onSearchEmpty(presenter.query)
                    } else if (publishers?.isEmpty() == true && presenter.selectedTab == SearchTabs.TabPublishers) {
                        onSearchEmpty(presenter.query)
                    } else {
                        hideEmpty()
                    }

                } ?: hideEmpty()
            }
        })
        // Attached last, after every view and listener is ready.
        presenter.attachToView(this)


    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released only when the fragment itself is destroyed, not when its view
        // is.
        presenter.detachFromView()
    }

    override fun hideSearchQueryPane() {
        searchContainer.hide()
    }

    override fun showSearchQueryPane() {
        searchContainer.show()
        // Opening the pane also asks the presenter to refresh the recent searches shown in it.
        presenter.updateRecentSearch()

    }

    override fun showEmpty(string: SpannableStringBuilder) {
        emptyListContainer.show()
        emptyText.setText(string)
    }

    override fun hideEmpty() {
        emptyListContainer.hide()
    }

    override fun showProgresBar() {
        // The spinner appears only when none of the three lists holds any items. An adapter that
        // is not an SRAdapter, or a null list, counts as zero.
        val listIsReady = listOf(recyclerBooks, recyclerAuthors, recyclerPublishers)
            .map { it.adapter as? SRAdapter<*> }
            .any { (it?.list?.size ?: 0) > 0 }
        if (listIsReady.not()) progressBar.show()
    }

    override fun hideProgresBar() {
        progressBar.hide()
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        Timber.d("onConnectionStateChanged() -> isConnected = $isConnected")
        if (isConnected.not()) {
            connectionLostView.show()
            // Tapping the banner hides it. The click listener is set again each time the
            // connection drops.
            connectionLostView?.setOnClickListener { connectionLostView.hide() }
        } else {
            connectionLostView.hide()
        }

    }
}
