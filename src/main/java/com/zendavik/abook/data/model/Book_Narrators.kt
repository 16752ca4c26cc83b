package com.zendavik.abook.data.model

// Relation of a book and its narrators
class Book_Narrators {
    var id: Long = 0
    var book: Book? = null
    var narrators: Narrators? = null
}
