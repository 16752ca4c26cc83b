/*
 * Covers what ShelfPresenter sends to shelf screens: the shelf list or its empty state, search
 * results as books, whether shelf creation is enabled, and the start of a download.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.mvp.BaseView

interface ShelfView : BaseView {
    fun setCreateShelfEnable(enable: Boolean)
    fun updateBooks(books: List<EditableBook>)
    fun noShelfs()
    fun updateShelf(shelfs: List<Shelf>)
    fun startDownload(bookId: Int)
}
