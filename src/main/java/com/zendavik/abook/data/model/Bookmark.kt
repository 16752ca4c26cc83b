package com.zendavik.abook.data.model

// A bookmark in an audiobook: the chapter (media id) and the position in it
data class Bookmark(
        var bookId: Long = 0,
        var mediaId: Long = 0,
        var progress: Long = 0,
        var currentChapter: Long = 0,
        var maxChapter: Long = 0,
        var name: String? = null,
        var id: Long = 0
)
