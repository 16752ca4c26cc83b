package com.zendavik.abook.data.model

// Relation of a book and its series
class Book_Series {
    var id: Long = 0
    var book_id: Int = 0
    var series_id: Int = 0
}
