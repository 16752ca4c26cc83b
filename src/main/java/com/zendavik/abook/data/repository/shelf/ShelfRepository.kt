/*
 * Contract for the user's shelves: creating, listing and deleting them, and putting books on and
 * taking them off shelves, with the listing wrapped in Data and changes returned as Completable.
 * It also exposes its remote and local storages to callers.
 */
package com.zendavik.abook.data.repository.shelf

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface ShelfRepository {
    val remote: ShelfStorage.Remote
    val local: ShelfStorage.Local
    fun createShelf(name: String): Single<Shelf>
    fun deleteShelf(shelf: Shelf): Completable
    fun deleteShelves(shelves: List<Shelf>): Completable
    fun getShelves(): Flowable<Data<List<Shelf>>>
    fun deleteBookFromShelf(book: Book): Completable
    fun deleteBooksFromShelf(shelf: Shelf, books: List<Book>): Completable
    fun addBookToShelf(book: Book, shelf: Shelf): Completable
    fun updateShelves(): Completable
}
