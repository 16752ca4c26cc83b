/*
 * Keeps shelves and their shelf–book links in the local DBFlow database, tagging rows with a
 * local_action value so that pending creates and deletes can be told apart from synced rows. The
 * read methods query shelves through Rx and then, inside doOnSuccess, run a blocking join for each
 * shelf to fill bookCount and editableBooks; a failure becomes an empty list. Some writes are
 * wrapped in Completable.fromCallable, so they run only on subscription; the others run at once on
 * the caller's thread. Link queries key on the local row id (shelf.id), while saving a shelf
 * matches on the server shelf_id.
 */
package com.zendavik.abook.data.repository.shelf.storage

import com.zendavik.abook.data.database.modelFactory.selectShelf
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Book_Table
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.app.ShelfLocalAction
import com.zendavik.abook.data.model.app.Shelf_Book
import com.zendavik.abook.data.model.app.Shelf_Book_Table
import com.zendavik.abook.data.model.app.Shelf_Table
import com.zendavik.abook.data.repository.book.BookRepositoryImpl
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.innerJoin
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.update
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Completable
import io.reactivex.Single

class ShelfLocalStorage : ShelfStorage.Local {

    /**
     * Returns the shelves whose local_action equals the given action, and gives each one the count
     * of all its linked books and those books as editable books, whatever each link's own
     * local_action is; any failure yields an empty list.
     */
    override fun getShelvesWithActon(action: ShelfLocalAction): Single<List<Shelf>> {
        return select
            .from(Shelf::class)
            .where(Shelf_Table.local_action.eq(action.action))
            .rx()
            .queryList()
            .doOnSuccess { shelves ->
                for (shelf in shelves) {
                    // This inner join of Book with Shelf_Book, limited to this shelf's local id,
                    // runs synchronously for each shelf, so N shelves cost N extra queries.
                    val books = select.from(Book::class)
                        .innerJoin(Shelf_Book::class)
                        .on(
                            Book_Table.id.eq(Shelf_Book_Table.book_id),
                            Shelf_Book_Table.shelf_id.eq(shelf.id)
                        ).queryList()
                    shelf.bookCount = books.count()
                    shelf.editableBooks = with(BookRepositoryImpl) { books.toEditableBooks(false) }
                }
            }
            .onErrorReturn { listOf() }
    }

    /**
     * Matches an existing row by shelf_id, looking only at rows marked NONE or CREATE, so a
     * pending DELETE row with the same shelf_id is never overwritten; on a match its local id is
     * copied into entity before the update, otherwise entity.id takes the value returned by the
     * insert.
     */
    private fun insertOrUpdate(entity: Shelf) {
        val modelAdapter = FlowManager.getModelAdapter<Shelf>(Shelf::class.java)
        val model = selectShelf()
            .from(Shelf::class)
            .where(Shelf_Table.shelf_id.eq(entity.shelf_id))
            .and(
                Shelf_Table.local_action.`in`(
                    listOf(
                        ShelfLocalAction.NONE.action,
                        ShelfLocalAction.CREATE.action
                    )
                )
            )
            .querySingle()
        if (model != null) {
            entity.id = model.id
            modelAdapter.update(entity)
        } else {
            //insert if save to local
            entity.id = modelAdapter.insert(entity)
        }
    }

    /**
     * Lists every shelf not marked DELETE, newest local id first; bookCount counts only links
     * marked NONE or CREATE, and editableBooks holds at most the 8 most recently linked of those
     * books. Example: a shelf with 12 live links gets bookCount 12 and 8 editable books.
     */
    override fun getShelves(): Single<List<Shelf>> {
        return select
            .from(Shelf::class)
            .where(Shelf_Table.local_action.notEq(ShelfLocalAction.DELETE.action))
            .orderBy(Shelf_Table.id,false)//descending order
            .rx()
            .queryList()
            .doOnSuccess { shelves ->
                for (shelf in shelves) {
                    val books = select.from(Book::class)
                        .innerJoin(Shelf_Book::class)
                        .on(
                            Book_Table.id.eq(Shelf_Book_Table.book_id),
                            Shelf_Book_Table.shelf_id.eq(shelf.id),
                            Shelf_Book_Table.local_action.`in`(
                                listOf(
                                    ShelfLocalAction.NONE.action,
                                    ShelfLocalAction.CREATE.action
                                )
                            )
                        )
                        .orderBy(Shelf_Book_Table._id,false)//descending order
                        .queryList()
                    shelf.bookCount = books.count()
                    shelf.editableBooks = with(BookRepositoryImpl) { books.take(8).toEditableBooks(false) }
                }
            }
            .onErrorReturn { listOf() }
    }

    /**
     * Removes the shelf's link rows first and then the shelf row itself, both matched by local id,
     * and only once the Completable is subscribed.
     */
    override fun deleteShelf(shelf: Shelf): Completable {
        return Completable.fromCallable {
            delete<Shelf_Book>()
                .where(Shelf_Book_Table.shelf_id.eq(shelf.id))
                .execute()
            FlowManager.getModelAdapter<Shelf>(Shelf::class.java).delete(Shelf(shelf.id))
        }
    }

    /**
     * Records a pending server deletion by inserting a new row that carries only the server
     * shelf_id and the DELETE action; the existing row is left untouched, and getShelves hides
     * DELETE rows.
     */
    override fun createDeleteShelf(shelf: Shelf): Completable {
        return Completable.fromCallable {
            FlowManager.getModelAdapter<Shelf>(Shelf::class.java)
                .insert(Shelf(shelf_id = shelf.shelf_id, local_action = ShelfLocalAction.DELETE.action))
        }
    }

    /**
     * Saves the shelf first so that shelf.id is set before its links are written, then links each
     * book with action NONE and blocks until each write ends; a null book list saves the shelf
     * alone.
     */
    override fun saveShelf(shelf: Shelf) {
        insertOrUpdate(shelf)
        shelf.books?.forEach { book ->
            saveBookToShelf(book, shelf, ShelfLocalAction.NONE).blockingAwait()
        }
    }

    /**
     * True when any link marked NONE or CREATE references the book, on any shelf.
     */
    override fun hasBookInShelf(bookId: Int): Boolean {
        return select
            .from(Shelf_Book::class)
            .where(
                Shelf_Book_Table.book_id.eq(bookId),
                Shelf_Book_Table.local_action.`in`(
                    listOf(
                        ShelfLocalAction.NONE.action,
                        ShelfLocalAction.CREATE.action
                    )
                )
            )
            .count() > 0
    }

    /**
     * Inserts a shelf holding only the name and stores the returned row id on the same object
     * before returning it.
     */
    override fun createLocalShelf(name: String): Shelf {
        return Shelf(name = name).apply {
            id = FlowManager.getModelAdapter<Shelf>(Shelf::class.java).insert(this)
        }
    }

    /**
     * Upserts the link keyed by local shelf id and book id: an existing link only gets its
     * local_action replaced, so repeated calls never create duplicate rows.
     */
    override fun saveBookToShelf(book: Book, shelf: Shelf, action: ShelfLocalAction): Completable {
        return Completable.fromCallable {
            val modelAdapter = FlowManager.getModelAdapter<Shelf_Book>(Shelf_Book::class.java)
            var model = select
                .from(Shelf_Book::class)
                .where(Shelf_Book_Table.shelf_id.eq(shelf.id))
                .and(Shelf_Book_Table.book_id.eq(book.id))
                .querySingle()
            if (model == null) {
                model = Shelf_Book().apply {
                    this.book = book
                    this.shelf = shelf
                    local_action = action.action
                }
                modelAdapter.insert(model)
            } else {
                model.local_action = action.action
                modelAdapter.update(model)
            }
        }
    }

    /**
     * Deletes the matching link rows outright rather than marking them; books that are not on the
     * shelf simply match no row.
     */
    override fun deleteBooksFromShelf(shelf: Shelf, books: List<Book>): Completable {
        return Completable.fromCallable {
            select
                .from(Shelf_Book::class)
                .where(Shelf_Book_Table.shelf_id.eq(shelf.id))
                .and(
                    Shelf_Book_Table.book_id.`in`(
                        arrayListOf<Int>().apply {
                            books.forEach { book ->
                                add(book.id)
                            }
                        }
                    )
                )
                .queryList().apply {
                    FlowManager.getModelAdapter<Shelf_Book>(Shelf_Book::class.java).deleteAll(this)
                }
        }
    }

    /**
     * Matches the exact name against shelf rows of every local_action, pending deletions included.
     */
    override fun ifHasShelf(text: String): Boolean {
        return Select(Shelf_Table.name)
            .from(Shelf::class)
            .where(Shelf_Table.name.eq(text))
            .querySingle() != null
    }

    /**
     * Marks every link for this book, across all shelves, as DELETE instead of removing rows, so
     * hasBookInShelf and getShelves stop counting them; it runs at once on the caller's thread.
     */
    override fun deleteBookFromShelfs(bookId: Int) {
        update<Shelf_Book>()
            .set(Shelf_Book_Table.local_action.eq(ShelfLocalAction.DELETE.action))
            .where(Shelf_Book_Table.book_id.eq(bookId)).execute()
    }

    /**
     * Returns the shelf of the first link row found for the book, whatever its local_action, or
     * null when the book has no link.
     */
    override fun getShelfByBook(book: Book): Shelf? {
        return select
            .from(Shelf_Book::class)
            .where(Shelf_Book_Table.book_id.eq(book.id))
            .querySingle()?.shelf
    }

    /**
     * Groups the links that carry the given action by their shelf's server shelf_id, keys each
     * group with the first matching link's Shelf, and maps each link to its Book. Example: links
     * (A,b1), (A,b2), (B,b3) give {A: [b1, b2], B: [b3]}. A null shelf, shelf_id or book throws,
     * and with no onErrorReturn here the error reaches the subscriber.
     */
    override fun getShelfBooksWithAction(action: ShelfLocalAction): Single<Map<Shelf, List<Book>>> {
        return select
            .from(Shelf_Book::class)
            .where(Shelf_Book_Table.local_action.eq(action.action))
            .rx()
            .queryList()
            .map { shelfsBooksRelation ->
                shelfsBooksRelation
                    .groupBy { it.shelf!!.shelf_id!! }
                    .mapKeys { entryShelf ->
                        shelfsBooksRelation.firstOrNull { relation ->
                            relation.shelf!!.shelf_id == entryShelf.key
                        }!!.shelf!!
                    }
                    .mapValues { entryShelfRelations ->
                        entryShelfRelations.value.map { shelfRelation ->
                            shelfRelation.book!!
                        }
                    }
            }
    }
}
