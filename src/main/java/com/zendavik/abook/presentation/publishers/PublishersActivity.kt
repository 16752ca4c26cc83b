/*
 * Shows the publishers list: a multi-column grid on tablets and a single list elsewhere, rebuilt
 * whenever the configuration changes. The injected presenter is attached only after the list is
 * set up, because attaching starts a load whose result arrives through updatePublishers. The
 * search view built in the options menu sends typed text to presenter.search and sends empty or
 * rejected text to presenter.closeSearch. A result from the books screen opened with REQUEST_BOOKS
 * can either close this screen or reopen the search with a returned query.
 */
package com.zendavik.abook.presentation.publishers

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.previousTabBookType
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.view.HorizontalsSwipeToRefresh
import com.zendavik.abook.view.activity.BaseListActivity
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.PublishersHolder
import com.zendavik.abook.view.holder.PublishersSimpleHolder
import javax.inject.Inject

open class PublishersActivity : BaseListActivity(), PublishersView {

    @Inject
    lateinit var presenter: PublishersPresenter

    /**
     * Assigned only in onCreateOptionsMenu. The refresh and touch listeners and onActivityResult
     * read it, so they assume the menu has already been created.
     */
    lateinit var searchView: SearchView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before attachToView below, because presenter is lateinit.
        Injector.appComponent.inject(this)
        supportActionBar?.title = getString(R.string.publishers)
        // The recycler view is configured before the presenter attaches, so the first loaded data
        // has a list to land in.
        updateUI()
        findViewById<HorizontalsSwipeToRefresh>(R.id.swipeRefresh).setOnRefreshListener {
            presenter.update()
            searchView.isIconified = true
        }
        presenter.attachToView(this)
        // Touching the list takes focus away from the search field. Returning false lets the
        // recycler view still handle the touch itself.
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener { _, _ ->
            searchView.clearFocus()
            false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilding on a configuration change recomputes the column count for the new width.
        updateUI()
    }

    fun updateUI() {
        if (resources.getBoolean(R.bool.isTablet)) {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val sizeInPx = toPx(this, 276)
            // Integer division truncates. For example, a width of 1920 with toPx returning 552
            // gives 3 columns.
            val spanCount = width / sizeInPx
            // The current items are carried into the new adapter so rebuilding does not blank the
            // list. Without an SRAdapter yet, it starts from an empty list.
            val oldList = (findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? SRAdapter<*>)?.list ?: mutableListOf()
            findViewById<RecyclerView>(R.id.recyclerView).setUpSimple(
                R.layout.genres_tablet_item_view,
                PublishersHolder::class.java,
                GridLayoutManager(this, spanCount),
                oldList,
                bookType = previousTabBookType
            )
            val padding = toPx(this, 16)
            findViewById<RecyclerView>(R.id.recyclerView).setPadding(padding, padding, padding, 0)
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).setUpSimple(
                R.layout.genres_simple_item_view,
                PublishersSimpleHolder::class.java,
                bookType = previousTabBookType
            )
        }
    }

    /**
     * If the adapter is not an SRAdapter, the new list is silently dropped.
     */
    override fun updatePublishers(publishers: List<Publisher>) {
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as? SRAdapter<Publisher>)?.updateList(publishers)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        searchView = menu.findItem(R.id.menu_item_search).actionView as SearchView
        searchView.findViewById<View>(R.id.search_plate)
            .setBackgroundColor(Color.TRANSPARENT)
        searchView.findViewById<EditText>(R.id.search_src_text).run {
            hint = " ${context.resources.getString(R.string.search)}"
            // Only letters and digits may be typed into the query
            filters = arrayOf(InputFilter { source, start, end, _, _, _ ->
                for (i in start until end) {
                    val letter = source[i]
                    // Returning an empty string discards the whole inserted chunk, not just the
                    // bad character, so pasting "ab c" inserts nothing. Returning null keeps the
                    // input unchanged.
                    if (!Character.isLetterOrDigit(letter)) return@InputFilter ""
                }
                return@InputFilter null
            })
        }
        searchView.findViewById<ImageView>(R.id.search_close_btn)
            .setColorFilter(ContextCompat.getColor(this, R.color.blackWhite))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // onQueryTextChange already capitalises a leading letter, so this check mainly
                // rejects text that starts with a digit: "9x" is cleared and the full list is
                // restored, while "Penguin" is searched.
                if (query == null || query.isEmpty() || query.startsWith(" ") || !Character.isUpperCase(
                        query[0]
                    )
                ) {
                    searchView.setQuery("", false)
                    presenter.closeSearch()
                } else {
                    presenter.search(query)
                    searchView.clearFocus()
                }
                // Returning true marks the submit as handled.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    presenter.closeSearch()
                    return false
                }
                // A lowercase first letter is replaced with its uppercase form. setQuery fires
                // onQueryTextChange again with the new text, which then reaches presenter.search,
                // so typing "a" searches "A". Text starting with a digit skips this step and is
                // searched as typed.
                if (!Character.isUpperCase(newText[0]) && Character.isLetter(newText[0])) {
                    searchView.setQuery(newText[0].toUpperCase() + newText.substring(1), false)
                    return false
                }
                presenter.search(newText)
                return false
            }
        })

        // Without this, the expanded search view keeps its default width limit instead of filling
        // the toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        // The close button clears the text, collapses the view and restores the full list, all in
        // one step.
        searchView.findViewById<View>(R.id.search_close_btn)
            .setOnClickListener {
                searchView.setQuery("", false)
                searchView.onActionViewCollapsed()
                presenter.closeSearch()
            }

        searchView.isFocusable = true
        searchView.requestFocusFromTouch()

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Detaching after super releases the presenter's reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1 from the books screen closes this screen as well.
        if(requestCode == PublishersSimpleHolder.REQUEST_BOOKS && resultCode == 1){
            finish()
        }
        if(requestCode == PublishersSimpleHolder.REQUEST_BOOKS && resultCode == 3){
            // Submitting with true runs onQueryTextSubmit, so the returned query goes through the
            // same uppercase check as typed text.
            searchView.setQuery(SpannableStringBuilder(data?.extras?.getString("query") ?: "null"), true)
            searchView.isIconified = false
        }
    }
}
