/*
 * Binds a non-null Author into a search row: its name, its picture, and a tap that opens the
 * author.
 */
package com.zendavik.abook.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.view.adapter.SRAdapter

class SearchAuthorHolder(view: View, adapter: SRAdapter<Author>) : SRAdapter.SRViewHolder<Author>(view, adapter) {

    override fun bindHolder(author: Author) {
        itemView.findViewById<TextView>(R.id.name).text = author.name
        // The picture url falls back from small to thumbnail to main; with no picture urls at all,
        // null is passed.
        itemView.findViewById<ImageView>(R.id.image)
            .loadTub(author.picture_urls?.let { it.small ?: it.thumbnail ?: it.main }, R.drawable.place_holder)
        itemView.setOnClickListener { it.context.navigation().openAuthor(author) }
    }
}
