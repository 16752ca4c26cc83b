package com.zendavik.abook.data.model

// The home feed of one book type
data class Main(
        var featured: List<Book> = listOf(),
        var newBooks: List<Book> = listOf(),
        var popular: List<Book> = listOf(),
        var fragments: List<Book> = listOf()
)
