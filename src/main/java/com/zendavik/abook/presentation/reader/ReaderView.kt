/*
 * Declares what a reader screen must show: an opened book with its chapters, a sample flag and a
 * starting chapter index and offset, the bookmarks of text, and ebook search results, on top of
 * what BaseView requires.
 */
package com.zendavik.abook.presentation.reader

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.mvp.BaseView
import com.zendavik.abook.view.dialog.ebook_search.EbookSearchItem

interface ReaderView : BaseView {
    fun showBook(book: Book, chapters: List<EbookChapter>, sample: Boolean, chapterIndex: Int, offset: Int)
    fun showBookmarks(bookmarks: List<BookmarkText>)
    fun showSearchResults(results: List<EbookSearchItem>)
}
