/*
 * Shows a vertical list of SelectableShelf items, each row holding a horizontal nested list of
 * that shelf's books. selectMode is state shared with every holder and read on each bind: it swaps
 * the edit button for a check mark and turns row taps into selection toggles. selectCount and
 * selectedShelfs are worked out afresh from the list on every read, so they always match the
 * current flags. A toggle refreshes only that row and asks the host Activity to rebuild its
 * options menu.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import android.app.Activity
import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.SelectableShelf
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.extension.show
import com.zendavik.abook.presentation.main.collection.EditableBookAdapter
import com.zendavik.abook.view.adapter.SRAdapter

/** The user's shelves, each with its first books; in [selectMode] a tap marks a shelf. */
class ShelfAdapter(
    context: Context,
    private val onEditShelfClick: ((Shelf) -> Unit)? = null
) : SRAdapter<SelectableShelf>(context, ArrayList()) {

    /**
     * Setting this does not redraw any rows by itself. The caller has to notify the adapter so
     * that rows already bound pick up the new mode.
     */
    var selectMode = false

    val selectCount: Int
        get() = list.count { it.isSelected }

    val selectedShelfs: List<Shelf>
        get() = list.filter { it.isSelected }.map { it.shelf }

    /**
     * Every item maps to the same holder class and layout, so the adapter has a single view type.
     */
    override fun getHolderType(obj: SelectableShelf?) =
        Pair<Class<out SRViewHolder<SelectableShelf>>, Int>(ShelfHolder::class.java, R.layout.shelf_item_view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SRViewHolder<SelectableShelf> =
        ShelfHolder(LayoutInflater.from(context).inflate(R.layout.shelf_item_view, parent, false), this)

    class ShelfHolder(view: View, private val shelves: ShelfAdapter) : SRViewHolder<SelectableShelf>(view, shelves) {

        // Each holder has one nested adapter, reused across binds, and parentAdapter links it back
        // to this adapter.
        private val books = EditableBookAdapter(view.context).also { it.parentAdapter = shelves }

        init {
            view.findViewById<RecyclerView>(R.id.shelfBooks).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = books
            }
        }

        override fun bindHolder(item: SelectableShelf) {
            itemView.findViewById<TextView>(R.id.shelfName).text = item.shelf.name
            itemView.findViewById<View>(R.id.editShelf).apply {
                show(!shelves.selectMode)
                // With no onEditShelfClick given, a tap on the edit button does nothing.
                setOnClickListener { shelves.onEditShelfClick?.invoke(item.shelf) }
            }
            itemView.findViewById<ImageView>(R.id.shelfSelection).apply {
                show(shelves.selectMode)
                setImageResource(if (item.isSelected) R.drawable.ic_sharp_check_circle else R.drawable.ic_not_checked_circle)
            }
            itemView.setOnClickListener {
                if (shelves.selectMode) {
                    item.isSelected = !item.isSelected
                    // adapterPosition is read at tap time, not at bind time, so it still points at
                    // the right row after earlier rows move.
                    shelves.notifyItemChanged(adapterPosition)
                    (shelves.context as? Activity)?.invalidateOptionsMenu()
                }
            }
            // A null book list shows as empty. The nested list is replaced on every bind because
            // holders are recycled between shelves.
            books.updateList(item.shelf.editableBooks ?: listOf())
        }
    }
}
