/*
 * Wrap a single book id, or a list of ids with a shelf id that defaults to 0.
 */
package com.zendavik.abook.data.model.body

data class BookId(val book_id: Int)

data class BookIds(val ids: List<Int>, val shelf_id: Int = 0)
