package com.zendavik.abook.data.model

// The home feed of one book type, with the catalogue's compilations, genres and publishers
data class Main(
        var featured: List<Book> = listOf(),
        var newBooks: List<Book> = listOf(),
        var popular: List<Book> = listOf(),
        var fragments: List<Book> = listOf(),
        var compilations: List<Compilation> = listOf(),
        var genres: List<Genre> = listOf(),
        var publishers: List<Publisher> = listOf()
)
