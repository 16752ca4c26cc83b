package com.zendavik.abook.data.model

// Relation of a book and its genre
class Book_Genre {
    var id: Long = 0
    var book: Book? = null
    var genre: Genre? = null
}
