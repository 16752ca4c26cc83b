/*
 * Error for a book id below zero, naming the id and, optionally, the user.
 */
package com.zendavik.abook.data.rxBillings

class UndefinedBookIdException(bookId: Int, user: String? = null) :
    Throwable("Book with id=$bookId not found, user=$user")
