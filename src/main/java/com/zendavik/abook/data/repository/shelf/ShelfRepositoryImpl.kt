/*
 * Keeps shelves in step between a remote store and local storage, falling back to local records
 * tagged with a ShelfLocalAction when a remote call fails with an internet connection error. Each
 * change checks the shelf's local_action: shelves marked NONE go to the remote first and the
 * result is mirrored locally, while any other shelf is changed only locally. updateShelves replays
 * queued CREATE and DELETE records, and getShelves runs it before reading remote shelves.
 * localBooks stores the books carried by fetched shelves.
 */
package com.zendavik.abook.data.repository.shelf

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.app.ShelfLocalAction
import com.zendavik.abook.data.repository.book.BookRepositoryImpl
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import com.zendavik.abook.extension.isInternetConnectionException

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class ShelfRepositoryImpl(
    override val remote: ShelfStorage.Remote,
    override val local: ShelfStorage.Local,
    val localBooks: BookStorage.Local
): ShelfRepository {

    /**
     * On success the returned shelf is marked NONE and saved locally. A connection error yields a
     * shelf from createLocalShelf instead, and any other error is passed on.
     */
    override fun createShelf(name: String): Single<Shelf> {
        return remote.createShelf(name)
                .doOnSuccess { shelf ->
                    shelf.local_action = ShelfLocalAction.NONE.action
                    local.saveShelf(shelf)
                }
                .onErrorResumeNext {
                    if (it.isInternetConnectionException()) Single.just(local.createLocalShelf(name))
                    else Single.error(it)
                }
    }

    override fun deleteShelf(shelf: Shelf): Completable {
        // Shelves marked NONE are deleted remotely first; any other shelf is only removed locally.
        // The !! throws if a NONE shelf has no shelf_id.
        return if(shelf.local_action == ShelfLocalAction.NONE.action) {
            remote.deleteShelf(shelf.shelf_id!!.toInt())
                    .onErrorResumeNext {
                        if(it.isInternetConnectionException())
                            // On a connection error the delete is recorded through
                            // createDeleteShelf, and the andThen below still removes the local
                            // shelf afterwards.
                            local.createDeleteShelf(shelf)
                        else
                            Completable.error(it)
                    }
                    .andThen(local.deleteShelf(shelf))
        } else local.deleteShelf(shelf)
    }

    /**
     * concat deletes one shelf at a time in list order and stops at the first error, leaving later
     * shelves untouched; an empty list completes at once.
     */
    override fun deleteShelves(shelves: List<Shelf>): Completable = Completable.concat(shelves.map { deleteShelf(it) })

    /**
     * updateShelves must complete before remote.getShelves is subscribed, so queued changes are
     * sent before the fetch. Each fetched shelf gets editableBooks from at most its first 8 books,
     * so a shelf with 12 books gets 8.
     */
    override fun getShelves(): Flowable<Data<List<Shelf>>> =
            updateShelves().andThen(
                remote.getShelves().doOnSuccess { shelves ->
                    shelves.forEach { shelf ->
                        shelf.editableBooks = with(BookRepositoryImpl) {
                            (shelf.books ?: listOf()).take(8).toEditableBooks(false)
                        }
                    }
                }
            )
                .dataFlowable(local.getShelves().map { shelves ->
                    shelves.forEach { s -> s.editableBooks = s.editableBooks?.reversed() }
                    // Both each shelf's editableBooks and the shelf list itself are reversed
                    // before emission.
                    shelves.reversed()
                }, {
                    // Each fetched shelf is marked NONE and saved, and its books are stored with
                    // previewBookSaveModel.
                    Completable.fromCallable {
                        it.data.forEach { shelf ->
                            shelf.local_action = ShelfLocalAction.NONE.action
                            local.saveShelf(shelf)
                            localBooks.setBook(shelf.books, previewBookSaveModel())
                        }
                    }
                }).applySchedulers()

    /**
     * If no local shelf holds the book, nothing is sent and the Completable simply completes.
     */
    override fun deleteBookFromShelf(book: Book): Completable = local.getShelfByBook(book)?.let {
        deleteBooksFromShelf(it, listOf(book))
    } ?: Completable.complete()

    override fun deleteBooksFromShelf(shelf: Shelf, books: List<Book>): Completable {
        return if(shelf.local_action == ShelfLocalAction.NONE.action) {
            // The books are removed locally only after the remote removal succeeds. On a
            // connection error each book is instead saved with DELETE, the action that
            // updateShelves queries.
            remote.removeBooksFromShelf(shelf.shelf_id!!.toInt(), books.map { it.id })
                    .flatMapCompletable {
                        local.deleteBooksFromShelf(shelf, books)
                    }
                    .onErrorResumeNext {
                        if(it.isInternetConnectionException()) {
                            Completable.concat(books.map {
                                local.saveBookToShelf(it, shelf, ShelfLocalAction.DELETE)
                            })
                        } else
                            Completable.error(it)
                    }
        } else
            local.deleteBooksFromShelf(shelf, books)
    }

    override fun addBookToShelf(book: Book, shelf: Shelf): Completable {
        return if(shelf.local_action == ShelfLocalAction.NONE.action) {
            // The shelf returned by the server is marked NONE and saved locally. On a connection
            // error the book is saved to the shelf with CREATE.
            remote.addBooksToShelf(shelf.shelf_id!!.toInt(), listOf(book.id))
                    .flatMapCompletable {
                        Completable.fromCallable {
                            it.local_action = ShelfLocalAction.NONE.action
                            local.saveShelf(it)
                        }
                    }
                    .onErrorResumeNext {
                        if(it.isInternetConnectionException())
                            local.saveBookToShelf(book, shelf, ShelfLocalAction.CREATE)
                        else
                            Completable.error(it)
                    }
        } else
            local.saveBookToShelf(book, shelf, ShelfLocalAction.CREATE)
    }

    // Pushes pending local shelf and shelf-book changes to the server, one step after another
    override fun updateShelves(): Completable {
        // The four phases run in order: create shelves, delete shelves, add queued books, remove
        // queued books. An error in any phase stops all later phases.
        return Completable.concatArray(
                local.getShelvesWithActon(ShelfLocalAction.CREATE).flatMapCompletable { shelves ->
                    Completable.concat(shelves.map { shelf ->
                        remote.createShelf(shelf.name!!).flatMapCompletable { remoteShelf ->
                            val bookIds = shelf.editableBooks?.map { it.book.id } ?: listOf()
                            // A shelf with 3 editable books triggers createShelf and then one
                            // addBooksToShelf call with 3 ids. The local copy is deleted only
                            // afterwards. doOnError only prints the error, which still propagates.
                            if (bookIds.isEmpty())
                                local.deleteShelf(shelf)
                            else {
                                remote.addBooksToShelf(remoteShelf.shelf_id!!.toInt(), bookIds).flatMapCompletable {
                                    local.deleteShelf(shelf)
                                }
                            }
                        }.doOnError { it.printStackTrace() }
                    })
                },
                local.getShelvesWithActon(ShelfLocalAction.DELETE).flatMapCompletable { shelves ->
                    Completable.concat(shelves.map { shelf ->
                        remote.deleteShelf(shelf.shelf_id!!.toInt()).andThen(local.deleteShelf(shelf))
                    })
                },
                local.getShelfBooksWithAction(ShelfLocalAction.CREATE).flatMapCompletable { shelfBooks ->
                    Completable.concat(shelfBooks.map { item ->
                        remote.addBooksToShelf(item.key.shelf_id!!.toInt(), item.value.map { it.id }).flatMapCompletable {
                            // The queued shelf-book records are cleared only after the server
                            // accepts the additions.
                            local.deleteBooksFromShelf(item.key, item.value)
                        }
                    })
                },
                local.getShelfBooksWithAction(ShelfLocalAction.DELETE).flatMapCompletable { shelfBooks ->
                    Completable.concat(shelfBooks.map { item ->
                        remote.removeBooksFromShelf(item.key.shelf_id!!.toInt(), item.value.map { it.id }).flatMapCompletable {
                            // The queued removal records are cleared only after the server accepts
                            // the removal.
                            local.deleteBooksFromShelf(item.key, item.value)
                        }
                    })
                }
        )
    }
}
