package com.zendavik.abook.data.model.app

// A search query: a recent one of this user (popular = 0) or a popular one from the server (popular = 1)
data class SearchRequest(
        var query: String = "",
        var popular: Int = 0,
        var count: Int = 0,
        var id: Long = 0
)
