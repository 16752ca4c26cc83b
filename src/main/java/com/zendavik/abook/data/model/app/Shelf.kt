/*
 * Gson maps the server's shelf id to the JSON key id; the local row id, the pending local_action
 * and the two fields in the body are transient, so Gson skips them.
 */
package com.zendavik.abook.data.model.app

import com.zendavik.abook.data.model.Book
import com.google.gson.annotations.SerializedName

data class Shelf(
        @Transient var id: Long = 0,
        @SerializedName("id") var shelf_id: Long? = null,
        var name: String? = null,
        @Transient var local_action: Int = ShelfLocalAction.CREATE.action,
        var books: MutableList<Book>? = null
) {
    @Transient var editableBooks: List<EditableBook>? = null
    @Transient var bookCount: Int = 0
}
