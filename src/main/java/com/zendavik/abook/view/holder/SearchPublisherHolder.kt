/*
 * Binds a non-null Publisher into a search row: its name, its picture, and a tap that opens the
 * publisher.
 */
package com.zendavik.abook.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.view.adapter.SRAdapter

class SearchPublisherHolder(view: View, adapter: SRAdapter<Publisher>) : SRAdapter.SRViewHolder<Publisher>(view, adapter) {

    override fun bindHolder(publisher: Publisher) {
        itemView.findViewById<TextView>(R.id.name).text = publisher.name
        // The picture url tries small, then thumbnail, then main.
        itemView.findViewById<ImageView>(R.id.image)
            .loadTub(publisher.picture_urls?.let { it.small ?: it.thumbnail ?: it.main }, R.drawable.place_holder)
        // Passes only the publisher, with no book type or request code.
        itemView.setOnClickListener { it.context.navigation().openPublisher(publisher) }
    }
}
