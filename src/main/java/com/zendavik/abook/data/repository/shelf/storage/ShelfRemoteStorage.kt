/*
 * Passes each remote shelf operation on to Api.Book, turning integer ids into strings for the
 * single-shelf calls and wrapping the shelf id with the book ids in a BookIds body for batch add
 * and remove. getShelves unwraps the shelves list from its response; the other results pass
 * through unchanged.
 */
package com.zendavik.abook.data.repository.shelf.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.app.Name
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.body.BookIds
import io.reactivex.Completable
import io.reactivex.Single

class ShelfRemoteStorage(private val api: Api.Book) : ShelfStorage.Remote {

    override fun deleteShelf(id: Int): Completable {
        return api.deleteShelf(id.toString())
    }

    override fun getShelfBooks(id: Int): Single<Shelf> {
        return api.getShelfBooks(id.toString())
    }

    /**
     * Add and remove send the same BookIds body; only the endpoint differs.
     */
    override fun addBooksToShelf(shelfId: Int, ids: List<Int>): Single<Shelf> {
        return api.addShelvesBooks(BookIds(ids, shelfId))
    }

    override fun removeBooksFromShelf(shelfId: Int, ids: List<Int>): Single<Shelf> {
        return api.removeShelvesBooks(BookIds(ids, shelfId))
    }

    override fun getShelves(): Single<List<Shelf>> {
        return api.getShelves().map { response -> response.shelves }
    }

    override fun createShelf(name: String): Single<Shelf> {
        return api.createShelf(Name(name))
    }
}
