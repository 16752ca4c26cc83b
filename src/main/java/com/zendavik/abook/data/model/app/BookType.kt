/*
 * Lists the two book kinds; typeName returns the constant's own name, such as TEXTBOOK.
 */
package com.zendavik.abook.data.model.app

enum class BookType {
    AUDIOBOOK,
    TEXTBOOK;

    val typeName: String get() = name
}
