/*
 * Builds one flat list of header strings and query rows from the recent and popular lists, and
 * binds each row to one of two layouts. setRecent rebuilds that list. A tap on a query hands it to
 * the fragment's setSearchRequest. The clear button on the recent header asks the presenter to
 * delete the recent queries and fetch them again. setClickable switches every tap off or on
 * without changing the rows.
 */
package com.zendavik.abook.presentation.main.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.extension.show

/** The recent (with a clear action) and popular queries shown while the search field is empty. */
class SearchRequestAdapter(
    private val context: Context,
    private val fragment: SearchFragment
) : RecyclerView.Adapter<SearchRequestAdapter.Holder>() {

    private var recent: List<SearchRequest> = listOf()
    private var popular: List<SearchRequest> = listOf()
    private var clickable = true

    // header titles (String) and queries (SearchRequest), in the order shown
    private var rows: List<Any> = listOf()

    fun setRecent(recent: List<SearchRequest>, popular: List<SearchRequest>?) {
        this.recent = recent
        // A null popular list keeps the previous popular queries, so recent can be refreshed on
        // its own.
        popular?.let { this.popular = it }
        // A section and its header appear only when the section is non-empty: 2 recent and 0
        // popular give [RECENT, r1, r2], while 2 and 3 give 7 rows.
        rows = (if (this.recent.isEmpty()) listOf() else listOf(RECENT) + this.recent) +
                (if (this.popular.isEmpty()) listOf() else listOf(POPULAR) + this.popular)
        notifyDataSetChanged()
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    override fun getItemCount() = rows.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates viewType directly.
     */
    override fun getItemViewType(position: Int) =
        if (rows[position] is String) R.layout.search_request_header_view else R.layout.search_request_item_view

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        // Both layouts must contain searchRequestText.
        val text = holder.itemView.findViewById<TextView>(R.id.searchRequestText)
        if (row is SearchRequest) {
            text.text = row.query
            // clickable is read when the tap happens, not at bind time, so setClickable also
            // applies to rows already on screen.
            holder.itemView.setOnClickListener { if (clickable) fragment.setSearchRequest(row) }
        } else {
            text.text = row as String
            // Both headers share one layout and are recycled, so the clear button's visibility
            // must be set on every bind.
            holder.itemView.findViewById<View>(R.id.clearRecent).apply {
                show(row == RECENT)
                setOnClickListener {
                    if (clickable) {
                        // Delete first, then fetch the recent queries again so the section
                        // reflects the deletion.
                        fragment.presenter.deleteRecent()
                        fragment.presenter.updateRecentSearch()
                    }
                }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * These titles also identify the headers, and only a header equal to RECENT shows the
         * clear button.
         */
        private const val RECENT = "Нещодавні запити"
        private const val POPULAR = "Популярні запити"
    }
}
