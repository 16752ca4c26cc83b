/*
 * Callbacks the collection presenter calls with loaded books, archive results and download starts.
 */
package com.zendavik.abook.presentation.main.my_books.base

import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.mvp.BaseView

interface BaseCollectionView : BaseView {
  fun onBooksLoaded(books: List<EditableBook>)
  fun onArchive(archived: Boolean, id: Int)
  fun startDownload(id: Int)
}
