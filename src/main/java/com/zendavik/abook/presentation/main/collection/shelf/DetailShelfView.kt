/*
 * Receives two things from DetailShelfPresenter: the converted books of a shelf, and the go-ahead
 * to download one book by id.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.mvp.BaseView

interface DetailShelfView : BaseView {
    fun showBooks(books: List<EditableBook>)
    fun startDownload(bookId: Int)
}
