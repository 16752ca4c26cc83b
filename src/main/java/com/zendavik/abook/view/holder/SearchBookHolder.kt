/*
 * Binds a non-null Book into a search row: its title, its authors joined by commas with null
 * entries skipped, its cover, and a tap that opens the book's detail.
 */
package com.zendavik.abook.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.view.adapter.SRAdapter

class SearchBookHolder(view: View, adapter: SRAdapter<Book>) : SRAdapter.SRViewHolder<Book>(view, adapter) {

    override fun bindHolder(book: Book) {
        itemView.findViewById<TextView>(R.id.title).text = book.title
        itemView.findViewById<TextView>(R.id.author_txt).text = book.authors?.mapNotNull { it?.name }?.joinToString()
        // The cover url tries small, then thumbnail, then main.
        itemView.findViewById<ImageView>(R.id.cover)
            .loadTub(book.picture_urls?.let { it.small ?: it.thumbnail ?: it.main }, R.drawable.place_holder)
        itemView.setOnClickListener { it.context.navigation().openDetailBook(book) }
    }
}
