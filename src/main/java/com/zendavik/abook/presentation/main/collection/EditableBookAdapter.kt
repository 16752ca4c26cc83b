/*
 * RecyclerView adapter of EditableBook cards bound by EditableBookHolder; it adds a selection mode
 * and passes the download and long-click callbacks to each holder.
 */
package com.zendavik.abook.presentation.main.collection

import android.content.Context
import android.util.Pair
import android.view.View
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.EditableBookHolder

/** Book cards; in [selectMode] a tap marks a card, inside a shelf row [parentAdapter] is the shelves list. */
class EditableBookAdapter(
    context: Context,
    private val onDownloadClick: ((Int) -> Unit)? = null,
    private val onLongClick: ((View, EditableBook) -> Unit)? = null
) : SRAdapter<EditableBook>(context, ArrayList()) {

    var selectMode = false
    var useAudioBookImage = false
    var parentAdapter: SRAdapter<*>? = null

    /**
     * Marked books are those whose selectMode is 1.
     */
    val selectedBooks: List<EditableBook>
        get() = list.filter { it.selectMode == 1 }

    fun setSelection(on: Boolean) {
        selectMode = on
        // Turning the mode on sets every book's selectMode to 0 and turning it off sets -1, so
        // either way selectedBooks is empty right afterwards.
        list.forEach { it.selectMode = if (on) 0 else -1 }
        notifyDataSetChanged()
    }

    /**
     * A single holder class and layout for every item.
     */
    override fun getHolderType(obj: EditableBook?) =
        Pair<Class<out SRViewHolder<EditableBook>>, Int>(EditableBookHolder::class.java, R.layout.book_editable_view)

    override fun onBindViewHolder(holder: SRViewHolder<EditableBook>, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder as? EditableBookHolder)?.let {
            it.onDownloadClick = onDownloadClick
            it.onLongClick = onLongClick
        }
    }
}
