package com.zendavik.abook.data.model

// Relation of a book and its publisher
class Book_Publisher {
    var id: Long = 0
    var book_id: Int = 0
    var publisher_id: Int = 0
}
