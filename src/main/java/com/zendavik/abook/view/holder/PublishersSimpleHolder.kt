package com.zendavik.abook.view.holder

import android.view.View
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.view.adapter.SRAdapter

/** A publisher's name; a tap opens its books of the adapter's book type, for result [REQUEST_BOOKS]. */
open class PublishersSimpleHolder(val view: View, private val adapter: SRAdapter<Publisher>) :
    SRAdapter.SRViewHolder<Publisher>(view, adapter) {

    override fun bindHolder(publisher: Publisher?) {
        view.findViewById<TextView>(R.id.name).text = publisher?.name
        view.setOnClickListener {
            publisher?.let { adapter.context.navigation().openPublisher(it, adapter.bookType, REQUEST_BOOKS) }
        }
    }

    companion object {
        const val REQUEST_BOOKS = 2
    }
}
