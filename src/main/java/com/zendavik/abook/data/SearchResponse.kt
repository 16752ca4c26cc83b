/*
 * Reply of the search endpoint: matching books, authors, narrators and publishers, each an empty
 * list by default.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher

data class SearchResponse(
        val books: List<Book> = listOf(),
        val authors: List<Author> = listOf(),
        val narrators: List<Narrators> = listOf(),
        val publishers: List<Publisher> = listOf()
)
