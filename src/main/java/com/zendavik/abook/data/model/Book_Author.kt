package com.zendavik.abook.data.model

// Relation of a book and its author
class Book_Author {
    var id: Long = 0
    var book: Book? = null
    var author: Author? = null
}
