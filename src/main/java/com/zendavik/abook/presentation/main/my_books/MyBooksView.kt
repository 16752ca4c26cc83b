/*
 * Callbacks that MyBooksPresenter drives: counters, then one per book list, each flagged with
 * whether the remote or local query produced it.
 */
package com.zendavik.abook.presentation.main.my_books

import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.mvp.BaseView

interface MyBooksView : BaseView {
    fun onReceiveCounters(data: Counters)
    fun onReceiveAllBooks(books: List<EditableBook>, fromRemote: Boolean)
    fun onReceiveInProgressBooks(books: List<EditableBook>, fromRemote: Boolean)
    fun onReceiveNotStartedBooks(books: List<EditableBook>, fromRemote: Boolean)
    fun onReceiveFinishedBooks(books: List<EditableBook>, fromRemote: Boolean)
    fun onReceiveDownloadedBooks(books: List<EditableBook>, fromRemote: Boolean)
    /**
     * Called only after the devices request succeeds.
     */
    fun startDownload(id: Int)
}
