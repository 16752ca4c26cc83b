package com.zendavik.abook.data.repository.book

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.EditableBook

class BookRepositoryImpl {

    companion object {
        fun List<Book>.toEditableBooks(editing: Boolean): List<EditableBook> =
                map { EditableBook(it, if (editing) 0 else -1) }
    }
}
