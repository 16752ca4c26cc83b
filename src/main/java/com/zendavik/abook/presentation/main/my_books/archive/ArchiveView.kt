/*
 * The callback ArchivePresenter uses to hand the archived books to the screen.
 */
package com.zendavik.abook.presentation.main.my_books.archive

import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.mvp.BaseView

interface ArchiveView : BaseView {
    fun showBooks(books: List<EditableBook>)
}
