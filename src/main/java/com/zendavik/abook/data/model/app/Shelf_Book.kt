package com.zendavik.abook.data.model.app

import com.zendavik.abook.data.model.Book

// A book on a shelf, with its change still to be sent to the server
class Shelf_Book {
    var id: Long = 0
    var book: Book? = null
    var shelf: Shelf? = null
    var local_action: Int = ShelfLocalAction.NONE.action
}
