package com.zendavik.abook.data.model

// The last reading position in an e-book
data class LastPositions(
        var id: Long = 0,
        var book_id: Int? = null,
        var chapterIndex: Int? = null,
        var pagePos: Int? = null
)
