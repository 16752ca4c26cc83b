/*
 * Adds the publisher's small picture to the name and tap handling from PublishersSimpleHolder.
 */
package com.zendavik.abook.view.holder

import android.view.View
import android.widget.ImageView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.view.adapter.SRAdapter

/** A publisher's tile on tablets: its picture and name. */
class PublishersHolder(view: View, adapter: SRAdapter<Publisher>) : PublishersSimpleHolder(view, adapter) {

    override fun bindHolder(publisher: Publisher?) {
        // The parent sets the name and the click listener first.
        super.bindHolder(publisher)
        view.findViewById<ImageView>(R.id.image).loadTub(publisher?.picture_urls?.small, R.drawable.place_holder)
    }
}
