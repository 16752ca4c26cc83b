package com.zendavik.abook.view.holder

import android.view.View
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.view.adapter.SRAdapter

/** The small grid card of a book (its layout has no price). */
class BookSmallDetailHolder(view: View, adapter: SRAdapter<Book>) : BookDetailHolder(view, adapter)
