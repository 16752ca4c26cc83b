package com.zendavik.abook.view.holder

import android.view.View
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.view.adapter.SRAdapter

/** The wide row of a book in a genre's list on tablets. */
class BookGenresTabletHolder(view: View, adapter: SRAdapter<Book>) : BookDetailHolder(view, adapter)
