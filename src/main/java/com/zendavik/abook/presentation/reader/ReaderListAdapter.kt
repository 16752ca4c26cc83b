/*
 * Each Row carries its own open action and an optional delete action. Rows are replaced as a whole
 * through the rows setter, which redraws the list. Views come from item_reader_list in a bare
 * ViewHolder, and binding writes straight into the item view's children.
 */
package com.zendavik.abook.presentation.reader

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.extension.show
import kotlinx.android.synthetic.main.item_reader_list.view.*

// Rows of the reader's panel: search results or bookmarks.
class ReaderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class Row(val title: String, val text: String, val open: () -> Unit, val delete: (() -> Unit)? = null)

    var rows: List<Row> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reader_list, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        with(holder.itemView) {
            item_title.text = row.title
            item_text.text = row.text
            setOnClickListener { row.open() }
            // The delete button shows only for rows with a delete action, so search results never
            // have one.
            item_delete.show(row.delete != null)
            item_delete.setOnClickListener { row.delete?.invoke() }
        }
    }
}
