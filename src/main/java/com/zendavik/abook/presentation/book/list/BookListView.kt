/*
 * The calls a book-list screen takes from its presenter: its book type, two book-list updates, a
 * title and the pagination holder's visibility.
 */
package com.zendavik.abook.presentation.book.list

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.mvp.ListView

interface BookListView : ListView {
    fun getBookType(): BookType
    fun updateBook(books: List<Book>)
    fun insertBook(books: List<Book>)
    fun setTitle(title: String)
    fun showPaginationHolder(show: Boolean)
}
