/*
 * Shows one genre's title and picture above a searchable list of its sub-genres, and forwards
 * every search to the presenter. onViewCreated sets up the toolbar, the search box,
 * pull-to-refresh, the offline banner and the list adapter, then attaches the presenter, which
 * calls back into setGenre and setSubGenre. The scrimed flag follows the collapsing toolbar and
 * picks white or black icons each time the menu is rebuilt through invalidateOptionsMenu.
 * Injection in onCreate has to run before onViewCreated touches the lateinit presenter.
 */
package com.zendavik.abook.presentation.genge.subGenre

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.getPreviousTabBookType
import com.zendavik.abook.extension.getSpan
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.isNetworkAvailable
import com.zendavik.abook.extension.load
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.view.CollapsingToolbarLayout
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.GenresSimpleHolder
import kotlinx.android.synthetic.main.activity_sub_genres.view.*
import javax.inject.Inject

class SubGenreFragment : BaseFragment(), SubGenreView {
    @Inject
    lateinit var presenter: SubGenrePresenter

    /**
     * Set to true when search is opened from the menu and back to false when the search frame is
     * closed by its own icon.
     */
    var searchShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        // Without this, onCreateOptionsMenu is never called and the search and close actions never
        // appear.
        setHasOptionsMenu(true)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_sub_genres, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.setSupportActionBar(requireView().toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeButtonEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        requireView().backButton.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_arrow_back,
                null
            )
        )
        // A two-step close. The first tap only clears a non-empty query, which fires
        // onQueryTextChange with empty text and resets the search. A tap on an empty box hides the
        // frame and rebuilds the menu, so the search action shows again through the visibility
        // check in onCreateOptionsMenu.
        requireView().imageViewSearchMenu.setOnClickListener {
            if (requireView().searchView.query.isNotEmpty()) {
                requireView().searchView.setQuery("", false)
            } else {
                requireView().searchViewFrame.hide()
                searchShow = false
                activity?.invalidateOptionsMenu()

            }
        }
        requireView().connectionLostView.setOnClickListener {
            requireView().connectionLostView.hide()
        }
        // The spinner is stopped at once: pulling to refresh only re-runs the connection check and
        // does not reload any data.
        requireView().swipeRefresh.setOnRefreshListener {
            requireView().swipeRefresh.isRefreshing = false
            conn()
        }
        conn()
        // setSubGenre expects this adapter to be an SRAdapter<Genre>. With any other adapter, its
        // as? cast gives null and the new list is silently dropped.
        requireView().recyclerView.setUpSimple(
            R.layout.genres_simple_item_view,
            GenresSimpleHolder::class.java,
            null,
            null,
            false,
            requireActivity().getPreviousTabBookType()
        )
        requireView().searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A submit is searched only when it is non-empty, has no leading space and starts
                // with an uppercase character. For example, "Drama" is searched, while " drama" or
                // "3d" clears the box and resets the search with null.
                if (query!=null && query.isNotEmpty() && !query.startsWith(" ") && query[0].isUpperCase()) {
                    presenter.searchGenre(query)
                    requireView().searchView.clearFocus()
                } else {
                    requireView().searchView.setQuery("", false)
                    presenter.searchGenre(null)
                }
                return true
            }

            // Empty text means the query was cleared, so the search is reset to the full list.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty()) {
                    presenter.searchGenre(null)
                    return false
                }
                // Capitalise the first letter; the resulting query change triggers the search
                return if (!newText[0].isUpperCase() && newText[0].isLetter()) {
                    // Example: typing "drama" sets "Drama", which fires this listener again; now
                    // the first character is uppercase, so the else branch searches it. Text that
                    // starts with a non-letter, such as "3d", is searched as typed.
                    requireView().searchView.setQuery(
                        newText[0].uppercaseChar().toString() + newText.substring(1),
                        false
                    )
                    false
                } else {
                    presenter.searchGenre(newText)
                    false
                }

            }

        })
        // Touching the list takes focus from the search box. Returning false lets the list still
        // handle the touch and scroll.
        requireView().recyclerView.setOnTouchListener { _, _ ->
            requireView().searchView.clearFocus()

            false
        }
        requireView().toolbar_layout.setScrimStateChangeListener(object :
            CollapsingToolbarLayout.ScrimStateChangeListener {
            // The scrimed guard makes each branch run only once per state change. Each branch
            // switches the title colour, the search container and its background, then rebuilds
            // the menu so the icon colours follow.
            override fun onScrimStateChange(shown: Boolean) {
                if (shown.not()) {
                    if (scrimed.not()) {
                        scrimed = true
                        requireView().toolbar_layout.setCollapsedTitleTextColor(
                            Color.WHITE)
                        requireView().searchViewContainer.show()
                        requireView().searchContainer.setBackgroundColor(Color.TRANSPARENT)
                        requireActivity().invalidateOptionsMenu()

                    }
                } else {
                    if (scrimed) {
                        scrimed = false
                        requireView().toolbar_layout.setCollapsedTitleTextColor(
                            Color.BLACK
                        )
                        requireView().searchViewContainer.hide()
                        requireView().searchContainer.setBackgroundColor(Color.WHITE)
                        requireActivity().invalidateOptionsMenu()

                    }
                }
            }

        })

        // Brings up the keyboard whenever the search box gains focus, including the requestFocus
        // call made by the search menu action.
        requireView().searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val view = v.findFocus()
                showInputMethod(view)
            }
        }
        // Attached after the adapter and listeners exist, because the presenter may call setGenre
        // or setSubGenre straight away.
        presenter.attachToView(this)
        // A "searchQuery" extra on the host activity's intent opens the search frame already
        // filled in and runs that search at once.
        val searchQuery=activity?.intent?.getStringExtra("searchQuery")
        if (searchQuery!=null){
            requireView().searchViewFrame.show()
            requireView().searchView.setQuery(searchQuery, false)
            presenter.searchGenre(searchQuery)
        }
    }

    /**
     * Only acts when offline. It shows the banner and hides it on the first emission from
     * connection(); errors are ignored. The subscription is disposed through destroyDisposable.
     * When online, a banner that is already showing is left as it is.
     */
    private fun conn() {
        if (!requireActivity().isNetworkAvailable()) {
            requireView().connectionLostView.show()
            Injector.appComponent.connection()
                .applySchedulers()
                .subscribe({
                    requireView().connectionLostView.hide()

                }, {}).addTo(destroyDisposable)

        }
    }

    override fun setGenre(genre: Genre) {
        requireView().toolbar_layout.title = genre.name
        requireView().imageGenre.load(genre.picture_urls?.main)
    }

    override fun setSubGenre(subGenres: List<Genre>) {

        // An empty result shows a message that includes the current query; the quoted query is
        // also passed on its own to getSpan.
        if (subGenres.isEmpty()) {
            requireView().emptyListContainer.show()
             requireView().emptyText.text =requireContext().getSpan("За вашим запитом “${requireView().searchView.query}” нічого не знайдено. Будь ласка, переформулюйте запит .", "“${requireView().searchView.query}”")
        } else {
            requireView().emptyListContainer.hide()
        }
        (requireView().recyclerView.adapter as? SRAdapter<Genre>)?.updateList(subGenres)
    }


    private fun showInputMethod(view: View) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * Starts as true and is flipped only by the scrim listener. true picks the white search, close
     * and back icons, false the black ones.
     */
    var scrimed = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is rebuilt on every invalidateOptionsMenu, so it is cleared first to avoid
        // inflating the items twice.
        menu.clear()
        inflater.inflate(R.menu.menu_sub_genres, menu)
        // The search action stays hidden while the search frame is showing, so search can't be
        // opened a second time.
        menu.findItem(R.id.action_search)?.isVisible = requireView().searchViewFrame.visibility != View.VISIBLE
        menu.findItem(R.id.action_search)?.setIcon(
            if (scrimed) {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_search_white, null)
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_search_black, null)
            }
        )
        menu.findItem(R.id.action_close)?.setIcon(
            if (scrimed) {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_close_white, null)
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_close_black, null)
            }
        )

        // The close action is kept only on layouts where the isTablet resource is true.
        if (!resources.getBoolean(R.bool.isTablet)) {
            menu.findItem(R.id.action_close).isVisible = false
        }
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(
            if (scrimed) {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back_white, null)
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back, null)
            }
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                true

            }
            R.id.action_close -> {
                // Result code 1 lets the caller tell a close apart from a plain back press.
                activity?.setResult(1)
                activity?.onBackPressed()
                true
            }
            // Shows the frame and fades it to full opacity, then focuses the box, which brings up
            // the keyboard through the focus listener. The menu is then rebuilt so the search
            // action hides.
            R.id.action_search -> {
                searchShow=true
                requireView().searchViewFrame.show()
                requireView().searchViewFrame.animate().alpha(1.0f).start()
                requireView().searchView.requestFocus()
                activity?.invalidateOptionsMenu()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }
}
