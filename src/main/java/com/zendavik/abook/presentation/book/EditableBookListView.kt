/*
 * View contract: shows editable books and starts a book's download by id.
 */
package com.zendavik.abook.presentation.book

import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.mvp.BaseView

interface EditableBookListView : BaseView {
    fun updateBooks(books: List<EditableBook>)
    fun startDownload(bookId: Int)
}
