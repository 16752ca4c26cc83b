package com.zendavik.abook.view.holder

import android.view.View
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.view.adapter.SRAdapter

/** A genre's name; a tap opens its books of the adapter's book type. */
class GenresSimpleHolder(val view: View, private val adapter: SRAdapter<Genre>) : SRAdapter.SRViewHolder<Genre>(view, adapter) {

    override fun bindHolder(genre: Genre?) {
        view.findViewById<TextView>(R.id.name).text = genre?.name
        view.setOnClickListener { genre?.let { view.context.navigation().openGenre(it, adapter.bookType) } }
    }
}
