/*
 * Binds a Book into an optional title, author and price views plus a required cover. A null book
 * turns the same views into an inert placeholder.
 */
package com.zendavik.abook.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.extension.getPurchasePrice
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.show
import com.zendavik.abook.view.adapter.SRAdapter

/** A book card (cover, title, authors, price); a null book is a placeholder while the list loads; a tap opens the book. */
open class BookDetailHolder(val view: View, adapter: SRAdapter<Book>) : SRAdapter.SRViewHolder<Book>(view, adapter) {

    override fun bindHolder(book: Book?) {
        val cover = view.findViewById<ImageView>(R.id.cover)
        // Text views are looked up with ?., so layouts that lack them still bind.
        view.findViewById<TextView>(R.id.title)?.text = book?.title
        // Null authors and null names are skipped; the names are joined with ", ", so two authors
        // give "A, B".
        view.findViewById<TextView>(R.id.author_txt)?.text = book?.authors?.mapNotNull { it?.name }?.joinToString()
        view.findViewById<TextView>(R.id.price)?.apply {
            // The price shows only for a real book that has not been purchased.
            show(book != null && !book.isPurchased())
            if (book != null) text = book.getPurchasePrice(context)
        }
        if (book == null) {
            // The placeholder also removes the click listener and turns off clickability, because
            // a reused holder may still carry them from a loaded row.
            cover.setImageResource(R.drawable.load_holder_shape)
            view.setOnClickListener(null)
            view.isClickable = false
            return
        }
        // The small picture url is preferred over the main one.
        cover.loadTub(book.picture_urls?.small ?: book.picture_urls?.main, R.drawable.place_holder)
        // This reads the author text set above, so it must run after that line.
        view.contentDescription = listOfNotNull(book.title, view.findViewById<TextView>(R.id.author_txt)?.text).joinToString(" ")
        view.setOnClickListener { view.context.navigation().openDetailBook(book) }
    }
}
