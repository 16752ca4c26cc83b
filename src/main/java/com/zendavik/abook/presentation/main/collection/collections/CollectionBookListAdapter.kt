/*
 * Adapts EditableBook items into rows inflated from book_editable_view, each held by an
 * EditableBookHolder. The list starts empty, and an optional checkAuth callback is handed to every
 * holder as its download click handler when it is bound.
 */
package com.zendavik.abook.presentation.main.collection.collections

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.EditableBookHolder

class CollectionBookListAdapter(
    context: Context,
    private val checkAuth: ((Id: Int) -> Unit)? = null
) : SRAdapter<EditableBook>(
    context,
    ArrayList()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SRViewHolder<EditableBook> {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.book_editable_view, parent, false)
        return EditableBookHolder(v, this)
    }

    override fun getHolderType(obj: EditableBook?): Pair<Class<out SRViewHolder<EditableBook>>, Int> {
        return Pair(EditableBookHolder::class.java, R.layout.book_editable_view)
    }

    override fun onBindViewHolder(holder: SRViewHolder<EditableBook>, position: Int) {
        holder.bindHolder(list[position])
        // Assigned on every bind, so a recycled holder always carries this adapter's callback, or
        // null when none was given.
        if (holder is EditableBookHolder) holder.onDownloadClick = checkAuth
    }
}
