package com.zendavik.abook.data.model

// Relation of a book and its compilation
class Book_Compilation {
    var id: Long = 0
    var book: Book? = null
    var compilation: Compilation? = null
}
