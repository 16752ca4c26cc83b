/*
 * Shows the user's shelves as a list and, when the presenter delivers books, turns the same
 * RecyclerView into a grid of editable books. Whether a ShelfAdapter is installed is the only
 * record of which mode is on screen. ShelfPresenter drives the content through the ShelfView
 * callbacks (updateShelf, updateBooks, noShelfs, setCreateShelfEnable, startDownload), and the
 * fragment sends refreshes, search queries and shelf create or delete results back to it. The
 * options menu is rebuilt by invalidateOptionsMenu from three pieces of state: the adapter's
 * selectMode, createShEnable and focusSearch. Back presses leave selection mode first, then close
 * the search.
 */
package com.zendavik.abook.presentation.main.collection.collections

import android.graphics.Point
import android.os.Bundle
import android.content.res.Configuration
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.model.app.SelectableShelf
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.getScreenSize
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.hideKeyboard
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.mvp.BaseListFragment
import com.zendavik.abook.presentation.main.collection.shelf.AddShelfDialog
import com.zendavik.abook.presentation.main.collection.shelf.ShelfAdapter
import com.zendavik.abook.presentation.main.collection.shelf.ShelfPresenter
import com.zendavik.abook.presentation.main.collection.shelf.ShelfView
import com.zendavik.abook.utils.makeVisibleOrGone
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.dialog.ConfirmDialog
import com.zendavik.abook.view.holder.EditableBookHolder
import com.zendavik.abook.view.utils.NotStartSpaceInputFilter

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_shelfs.*

import org.jetbrains.anko.append
import org.jetbrains.anko.startService

import timber.log.Timber

class ShelfFragment : BaseListFragment(), ShelfView {

    @Inject lateinit var presenter: ShelfPresenter

    /**
     * Set to true when the search icon is tapped and reset on back. onCreateOptionsMenu reads it
     * to expand the SearchView again after a menu rebuild and to choose whether to show the up
     * arrow.
     */
    var focusSearch: Boolean = false

    /**
     * Replaced every time the normal menu is inflated, and stays null until the first
     * onCreateOptionsMenu, so every use goes through a safe call.
     */
    var searchView: SearchView? = null

    /**
     * When false, the add-shelf item is removed from the menu and the search box gets more width:
     * 110 dp of the screen is reserved for other items instead of 155 dp.
     */
    var createShEnable: Boolean = true

    /**
     * The menu is invalidated only when the value actually changes, so repeated calls from the
     * presenter with the same value do not rebuild it.
     */
    override fun setCreateShelfEnable(enable: Boolean) {
        if (createShEnable != enable) {
            createShEnable = enable
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * Installs the book grid only when the shelf list is currently showing; once the grid is set
     * up, later calls just push the new list. On tablets each column is 284 dp. For example, a
     * 1200 px wide screen at density 2 gives 568 px per column, so 2 columns and (1200 − 1136) / 2
     * = 32 px of padding on each side to centre them. Phones always get 3 columns.
     */
    override fun updateBooks(books: List<EditableBook>) {
        if (recyclerView.adapter is ShelfAdapter) {
            recyclerView.setUpSimple(
                R.layout.book_editable_view, EditableBookHolder::class.java,
                layoutManager = GridLayoutManager(context,
                    if (resources.getBoolean(R.bool.isTablet)) {
                        val display = requireActivity().windowManager.defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val spanCount = size.x / requireContext().toPx(284)
                        val hPadding = maxOf((size.x - spanCount * requireContext().toPx(284)) / 2, 0)
                        recyclerView.setPadding(hPadding, recyclerView.paddingTop, hPadding, 0)
                        spanCount
                    } else {
                        3
                    }
                )
            )
        }
        (recyclerView.adapter as? SRAdapter<EditableBook>)?.updateList(books)
        // Stops the pull-to-refresh spinner started by the refresh listener.
        swipeRefresh.isRefreshing = false
    }

    /**
     * Rotation changes the screen width, so in book mode the column count and side padding are
     * recomputed the same way as in updateBooks. Here the top padding is reset to 16 dp instead of
     * keeping its current value.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (recyclerView.adapter !is ShelfAdapter) {
            recyclerView?.let { rv ->
                rv.layoutManager = GridLayoutManager(context,
                    if (resources.getBoolean(R.bool.isTablet)) {
                        val display = requireActivity().windowManager.defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val spanCount = size.x / requireContext().toPx(284)
                        val hPadding = maxOf((size.x - spanCount * requireContext().toPx(284)) / 2, 0)
                        recyclerView.setPadding(hPadding, requireContext().toPx(16), hPadding, 0)
                        spanCount
                    } else {
                        3
                    }
                )
            }
        }
        // The search box's maximum width is recomputed for the new screen width, using the same
        // 155 or 110 dp reserve as onCreateOptionsMenu.
        if (createShEnable) {
            searchView?.maxWidth = requireActivity().getScreenSize().x - requireActivity().toPx(155)
        } else {
            searchView?.maxWidth = requireActivity().getScreenSize().x - requireActivity().toPx(110)
        }
    }

    /**
     * Hides the up arrow and shows the empty-state view. updateShelf hides that view again.
     */
    override fun noShelfs() {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        emptyShelfs.show()
    }

    /**
     * Moving focus to swipeRefresh pulls it away from the search field, so the field does not keep
     * focus after the keyboard is hidden.
     */
    fun hideKeyboard() {
        searchView?.findViewById<EditText>(R.id.search_src_text)?.hideKeyboard()
        swipeRefresh.requestFocus()
    }

    /**
     * Switches back from the book grid when needed. It installs a linear layout and a fresh
     * ShelfAdapter and clears the padding left over from the grid's centring.
     */
    override fun updateShelf(shelfs: List<Shelf>) {
        if (recyclerView.adapter !is ShelfAdapter) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = ShelfAdapter(requireContext(), presenter::onEditShelfClick)
            recyclerView.setPadding(0, 0, 0, 0)
        }
        emptyShelfs.hide()
        Log.d("ShelfFragment", "updateShelf(): shelfs=\n${shelfs.map { "${it.name}:${it.books?.map { it.title }}\n" }}")
        (recyclerView.adapter as? ShelfAdapter)?.updateList(shelfs.map { SelectableShelf(it) })
        swipeRefresh.isRefreshing = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter must be injected before onViewCreated, which passes
        // presenter::onEditShelfClick to the adapter and attaches the presenter.
        Injector.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_shelfs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("ShelfFragment", "onCreateView")
        // Hidden view that toggles the shelf selection mode when clicked
        (view as? ViewGroup)?.run {
            addView(
                View(this@ShelfFragment.context).apply {
                    // Shares its id with the menu's edit action and runs the same toggle as that
                    // branch of onOptionsItemSelected. hide() keeps it from being seen.
                    id = R.id.action_edit
                    setOnClickListener {
                        (recyclerView.adapter as? ShelfAdapter)?.run {
                            // Every selection is cleared before the mode flips, so entering or
                            // leaving selection mode always starts with nothing selected.
                            // invalidateOptionsMenu then swaps menu_shelf and menu_delete.
                            list?.forEach { it.isSelected = false }
                            selectMode = !selectMode
                            notifyDataSetChanged()
                            activity?.invalidateOptionsMenu()
                        }
                    }
                    hide()
                }
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = ShelfAdapter(requireContext(), presenter::onEditShelfClick)
        swipeRefresh.setOnRefreshListener { presenter.update() }
        recyclerView.setPadding(0, 0, 0, requireContext().toPx(16))

        // Attached only after the adapter and refresh listener exist. It is paired with
        // detachFromView in onDestroyView.
        presenter.attachToView(this)
        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is dismissed.
        recyclerView.setOnTouchListener { _, _ ->
            if (searchView?.hasFocus() == true) {
                hideKeyboard()
            }
            false
        }

        btn_back.makeVisibleOrGone(true)
        title.makeVisibleOrGone(true)
        btn_back.setOnClickListener { findNavController().popBackStack() }
        conn()
    }

    override fun startDownload(bookId: Int) {
        // The book id is passed to DownloadRxService under the extra key "book_id".
        context?.startService<DownloadRxService>("book_id" to bookId)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView because hideKeyboard reaches swipeRefresh and the search
        // field through the view tree, which is still attached at this point.
        if (searchView?.hasFocus() == true) {
            hideKeyboard()
        }
        super.onDestroyView()
        presenter.detachFromView()
    }

    override fun onResume() {
        super.onResume()
        // The data is reloaded every time the fragment resumes, including on return from another
        // screen.
        presenter.update()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Timber.d("onOptionsItemSelected() -> ")
        when (item.itemId) {
            // Returns false when no shelf is selected. Otherwise it asks for confirmation, and
            // only then deletes the selection through the repository. On success
            // presenter::updateWithFilter reloads the list with the current search applied.
            // Failures go to Error.parseError. The subscription is added to destroyDisposable so
            // it is disposed with the fragment.
            R.id.action_delete -> {
                (recyclerView.adapter as? ShelfAdapter)?.selectedShelfs
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { selectedShelfs ->
                        ConfirmDialog(
                            context = requireContext(),
                            title = "Ви бажаєте видалити полицю ?",
                            msg = "",
                            onConfirm = {
                                Injector.appComponent.shelfRepository().deleteShelves(selectedShelfs)
                                    .applySchedulers()
                                    .subscribe(presenter::updateWithFilter) {
                                        Error.parseError(it)
                                    }.addTo(destroyDisposable)
                            }
                        ).show()
                    } ?: return false
                return true
            }
            R.id.action_add_shelf -> {
                // The dialog hands back the entered name. The shelf is created and a plain
                // presenter.update() reloads the list.
                AddShelfDialog(requireContext()) { name ->
                    Injector.appComponent.shelfRepository().createShelf(name)
                        .applySchedulers()
                        .subscribe({
                            presenter.update()
                        }, {
                            Error.parseError(it)
                        }).addTo(destroyDisposable)
                }.show()
                return true
            }
            R.id.action_filter -> {
                return true
            }
            // Same toggle as the hidden view added in onViewCreated. After it, control falls
            // through to the super call at the end.
            R.id.action_edit -> {
                (recyclerView.adapter as? ShelfAdapter)?.run {
                    list?.forEach { it.isSelected = false }
                    selectMode = !selectMode
                    notifyDataSetChanged()
                    activity?.invalidateOptionsMenu()
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so a rebuild does not leave the old SearchView holding focus.
        searchView?.clearFocus()
        if ((recyclerView.adapter as? ShelfAdapter)?.selectMode == true) {
            // In selection mode the delete menu replaces the normal one. The title shows the
            // selected count, coloured and at 0.8 size, when it is above zero. When the count is
            // 0, takeIf yields null and the elvis branch restores the collection title.
            inflater.inflate(R.menu.menu_delete, menu)
            (recyclerView.adapter as ShelfAdapter).selectCount
                .takeIf { it > 0 }
                ?.also { selctedCount ->
                    (activity as? AppCompatActivity)?.supportActionBar?.apply {
                        title =
                            SpannableStringBuilder().append("Обрано $selctedCount",
                                ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
                                RelativeSizeSpan(0.8f))
                    }
                } ?: (activity as? AppCompatActivity)?.supportActionBar?.apply {
                title = resources.getString(R.string.title_collection)
            }
            (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(
                focusSearch)
            (activity as? AppCompatActivity)?.supportActionBar?.title = resources.getString(
                R.string.title_collection)
            inflater.inflate(R.menu.menu_shelf, menu)
            // A new SearchView comes with each inflation, so every listener, filter and width
            // below is set up again on each rebuild.
            searchView = menu.findItem(R.id.action_search).actionView as SearchView
            searchView!!.apply {
                // A background colour of 0 is fully transparent, which removes the search plate's
                // own background.
                findViewById<View>(R.id.search_plate).setBackgroundColor(0)
                findViewById<EditText>(R.id.search_src_text).apply {
                    hint =
                        SpannableStringBuilder().append(" ").append(
                            context.resources.getString(R.string.search) + " по полицях",
                            RelativeSizeSpan(0.8f))
                    // Blocks a leading space and caps the query at 60 characters.
                    filters = arrayOf<InputFilter>(
                        NotStartSpaceInputFilter(),
                        InputFilter.LengthFilter(60)
                    )
                }
                findViewById<ImageView>(R.id.search_close_btn)
                    .setColorFilter(ContextCompat.getColor(requireContext(), R.color.blackWhite))

                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        // Only a non-empty query that does not start with a space and whose first
                        // character is uppercase or not a letter is applied. For example, "Poetry"
                        // filters the shelves, while anything else clears the box and closes the
                        // search in the presenter.
                        if (query != null && query.isNotEmpty() && !query.startsWith(" ") && (query.first().isUpperCase() || !query.first().isLetter())) {
                            presenter.setCurrentSearchQuery(query)
                            presenter.updateWithFilter()
                            searchView?.clearFocus()
                        } else {
                            searchView?.setQuery("", false)
                            presenter.closeSearch()
                        }

                        return true
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // An empty query hides the close button, clears the stored filter and
                        // reloads, so clearing the text shows every shelf again.
                        if (newText.isEmpty()) {
                            searchView?.findViewById<View>(R.id.search_close_btn)?.hide()
                            searchView?.findViewById<ImageView>(R.id.search_close_btn)
                                ?.setImageDrawable(null)
                            presenter.setCurrentSearchQuery(null)
                            presenter.updateWithFilter()
                            return false
                        }

                        searchView?.findViewById<View>(R.id.search_close_btn)?.show()
                        searchView?.findViewById<ImageView>(R.id.search_close_btn)
                            ?.setImageResource(R.drawable.ic_close_black)

                        // A lowercase first letter is not applied directly. setQuery rewrites it,
                        // for example "p" to "P", and that fires onQueryTextChange again with the
                        // capitalised text, which then passes this check and is sent to the
                        // presenter.
                        return if (newText.first().isUpperCase() || !newText.first().isLetter()) {
                            presenter.setCurrentSearchQuery(newText)
                            presenter.updateWithFilter()
                            false
                        } else {
                            searchView?.setQuery(
                                newText.first().toUpperCase() + newText.substring(1), false)
                            false
                        }
                    }
                })

                // Without create permission the add-shelf item is removed from this menu, freeing
                // space, so only 110 dp is reserved instead of 155 dp.
                if (createShEnable) {
                    this.maxWidth = requireActivity().getScreenSize().x - requireActivity().toPx(155)
                } else {
                    menu.removeItem(R.id.action_add_shelf)
                    this.maxWidth = requireActivity().getScreenSize().x - requireActivity().toPx(110)
                }
                findViewById<View>(R.id.search_close_btn)?.setOnClickListener {
                    searchView?.setQuery("", false)
                }
                isFocusable = true
                requestFocusFromTouch()
                // The close button starts hidden with no image, because the query is empty.
                // onQueryTextChange shows it again once text is typed.
                findViewById<View>(R.id.search_close_btn)?.hide()
                findViewById<ImageView>(R.id.search_close_btn)?.setImageDrawable(null)

                // Set after a search-icon tap, so the SearchView rebuilt by that tap opens
                // expanded and focused.
                if (focusSearch) {
                    isIconified = false
                    requestFocus()
                }
                // Hides the add-shelf item and marks search as active, then rebuilds the menu,
                // which removes that item, widens the box and expands it through focusSearch.
                setOnSearchClickListener {
                    createShEnable = false
                    focusSearch = true
                    activity?.invalidateOptionsMenu()
                }
                setOnCloseListener {
                    // Returning false lets the SearchView carry out its default close.
                    false
                }

                setOnFocusChangeListener { v, hasFocus ->
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onBackPressed(): Boolean {
        // Back is handled in layers: first it leaves selection mode, then it collapses an expanded
        // search and resets createShEnable and focusSearch. Only when neither applies does it
        // defer to super.onBackPressed.
        return if ((recyclerView.adapter as? ShelfAdapter)?.selectMode == true) {
            (recyclerView.adapter as? ShelfAdapter)?.selectMode = false
            recyclerView.adapter?.notifyDataSetChanged()
            activity?.invalidateOptionsMenu()
            false
        } else {
            if (searchView?.isIconified != true) {
                searchView?.clearFocus()
                presenter.closeSearch()
                createShEnable = true
                focusSearch = false
                activity?.invalidateOptionsMenu()
                false
            } else {
                super.onBackPressed()
            }
        }
    }

}
