package com.zendavik.abook.data.model.app

import com.zendavik.abook.data.model.Book

// A book card in My books and on shelves: selection mode (-1 none, 0 off, 1 on) and download state
open class EditableBook(
        val book: Book,
        var selectMode: Int = -1,
        var downloadState: Boolean = false,
        val showPrice: Boolean = false,
        var bookPrefs: BookPrefs? = null
) {
    // The place of a card that has no book yet
    class Empty : EditableBook(Book())
}
