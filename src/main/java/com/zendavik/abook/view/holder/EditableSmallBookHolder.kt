package com.zendavik.abook.view.holder

import android.view.View
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.view.adapter.SRAdapter

/** A book card without the price. */
class EditableSmallBookHolder(view: View, adapter: SRAdapter<EditableBook>) : EditableBookHolder(view, adapter)
