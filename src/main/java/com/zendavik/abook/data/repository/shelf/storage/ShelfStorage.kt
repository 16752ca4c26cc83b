/*
 * Declares the two shelf storage contracts: Local works against the device database and tracks
 * pending changes through ShelfLocalAction, while Remote talks to the server by shelf id. In
 * Local, some methods return Rx types and others return plain values or Unit, and in the local
 * implementation the plain ones run at once on the caller's thread.
 */
package com.zendavik.abook.data.repository.shelf.storage

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.app.ShelfLocalAction
import io.reactivex.Completable
import io.reactivex.Single

interface ShelfStorage {

    interface Local {
        fun getShelvesWithActon(action: ShelfLocalAction): Single<List<Shelf>>
        /**
         * deleteShelf removes rows outright, while createDeleteShelf only records a DELETE marker
         * row to be synced later.
         */
        fun deleteShelf(shelf: Shelf): Completable
        fun createDeleteShelf(shelf: Shelf): Completable
        fun getShelves(): Single<List<Shelf>>
        fun getShelfBooksWithAction(action: ShelfLocalAction): Single<Map<Shelf, List<Book>>>
        /**
         * The local implementation blocks until the shelf and each of its book links are written.
         */
        fun saveShelf(shelf: Shelf)
        fun hasBookInShelf(bookId: Int): Boolean
        fun createLocalShelf(name: String): Shelf
        fun saveBookToShelf(book: Book, shelf: Shelf, action: ShelfLocalAction): Completable
        fun deleteBooksFromShelf(shelf: Shelf, books: List<Book>): Completable
        fun ifHasShelf(text: String): Boolean
        fun deleteBookFromShelfs(bookId: Int)
        fun getShelfByBook(book: Book): Shelf?

    }

    interface Remote {
        fun deleteShelf(id: Int): Completable
        fun getShelfBooks(id: Int): Single<Shelf>
        fun addBooksToShelf(shelfId: Int, ids: List<Int>): Single<Shelf>
        fun removeBooksFromShelf(shelfId: Int, ids: List<Int>): Single<Shelf>
        fun getShelves(): Single<List<Shelf>>
        fun createShelf(name: String): Single<Shelf>
    }
}
