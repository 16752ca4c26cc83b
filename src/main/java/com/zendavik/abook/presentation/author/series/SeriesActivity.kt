/*
 * Lists an author's series in a simple recycler list and reloads them on a swipe. SeriesPresenter
 * loads the list and sends it back through updateSeries, and SeriesHolder binds each row and opens
 * that series' books on a tap. The presenter is injected before it is attached and is detached in
 * onDestroy.
 */
package com.zendavik.abook.presentation.author.series

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.view.HorizontalsSwipeToRefresh
import com.zendavik.abook.view.activity.BaseListActivity
import com.zendavik.abook.view.adapter.SRAdapter
import javax.inject.Inject

/** An author's series; a tap opens the books of a series. */
class SeriesActivity : BaseListActivity(), SeriesView {

    @Inject
    lateinit var presenter: SeriesPresenter

    /**
     * A getter, so every use looks the view up again instead of keeping a reference.
     */
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        // The title is formatted with the author extra's name, or with an empty string when no
        // author was passed.
        supportActionBar?.title = getString(R.string.series_of, intent.getParcelableExtra<Author>("author")?.name.orEmpty())
        recyclerView.setUpSimple(R.layout.genres_simple_item_view, SeriesHolder::class.java)
        findViewById<HorizontalsSwipeToRefresh>(R.id.swipeRefresh).setOnRefreshListener { presenter.update() }
        presenter.attachToView(this)
    }

    /**
     * If the adapter is absent or is not an SRAdapter, the new list is dropped without an error.
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateSeries(series: List<Series>) {
        (recyclerView.adapter as? SRAdapter<Series>)?.updateList(series)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}

class SeriesHolder(val view: View, adapter: SRAdapter<Series>) : SRAdapter.SRViewHolder<Series>(view, adapter) {

    /**
     * A null series leaves the name empty, and a tap on its row does nothing.
     */
    override fun bindHolder(series: Series?) {
        view.findViewById<TextView>(R.id.name).text = series?.name
        view.setOnClickListener { series?.let { view.context.navigation().openSeriesBook(it) } }
    }
}
