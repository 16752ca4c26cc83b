package com.zendavik.abook.data.model

// A bookmark in an e-book: the chapter, the marked text and its progress in the chapter
data class BookmarkText(
        var id: Long = 0,
        var book_id: Int? = null,
        var chapterIndex: Int? = null,
        var text: String? = null,
        var progress: Double? = null
)
