/*
 * Shows the genre list in a RecyclerView with a search field in the options menu, and drives
 * SubGenrePresenter. onCreate injects and asks for a menu; onViewCreated makes the toolbar the
 * action bar, sets up the list with GenresSimpleHolder and the previous tab's book type, wires
 * refresh and attaches. Each query edit is trimmed, kept here for the empty message and sent to
 * searchGenre; results come back through setSubGenre, and setGenre titles the bar.
 */
package com.zendavik.abook.presentation.genge.subGenre

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.getPreviousTabBookType
import com.zendavik.abook.extension.getSpan
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.view.HorizontalsSwipeToRefresh
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.fragment.BaseListFragment2
import com.zendavik.abook.view.holder.GenresSimpleHolder
import javax.inject.Inject

/** The genres as a plain list with a search in the action bar (tablets). */
class SubGenresSimpleFragment : BaseListFragment2(), SubGenreView {

    @Inject
    lateinit var presenter: SubGenrePresenter

    /**
     * Last trimmed query; while it is empty no search is active, so an empty result shows no
     * "nothing found" message.
     */
    private var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.run {
            setSupportActionBar(view.findViewById(R.id.listLayoutToolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView)
            .setUpSimple(R.layout.genres_simple_item_view, GenresSimpleHolder::class.java, bookType = requireActivity().getPreviousTabBookType())
        view.findViewById<HorizontalsSwipeToRefresh>(R.id.swipeRefresh).setOnRefreshListener { presenter.update() }
        presenter.attachToView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        (menu.findItem(R.id.menu_item_search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting is handled like an edit, so the same search runs once more.
            override fun onQueryTextSubmit(query: String) = onQueryTextChange(query)

            override fun onQueryTextChange(newText: String): Boolean {
                query = newText.trim()
                presenter.searchGenre(query)
                return true
            }
        })
    }

    override fun setGenre(genre: Genre) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = genre.name
    }

    @Suppress("UNCHECKED_CAST")
    override fun setSubGenre(subGenres: List<Genre>) {
        hideProgresBar()
        // The message appears only while a query is active: the query "xyz" with zero matches
        // shows nothing_found with “xyz” passed to getSpan, while an empty list with no query just
        // hides the empty view.
        if (subGenres.isEmpty() && query.isNotEmpty())
            showEmpty(requireContext().getSpan(getString(R.string.nothing_found, query), "“$query”"))
        else hideEmpty()
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as? SRAdapter<Genre>)?.updateList(subGenres)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches with the view, because setSubGenre calls requireView.
        presenter.detachFromView()
    }
}
