/*
 * Declares the contracts for three book sources, each answering with RxJava Single or Completable
 * results. Memory holds a Main value per BookType. Local serves book lists from stored data by
 * offset and writes books through DBFlow SQLOperator conditions. Remote fetches lists, with page
 * sizes set by default arguments. The three are nested inside BookStorage and share only the model
 * types.
 */
package com.zendavik.abook.data.repository.book.storage

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.Main
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.Progress
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import io.reactivex.Completable
import io.reactivex.Single

interface BookStorage {

    /**
     * Keeps one Main value per BookType; getMain takes an update flag whose effect is left to the
     * implementation.
     */
    interface Memory {

        fun getMain(update: Boolean, type: BookType): Single<Main>

        fun setMain(main: Main, type: BookType)
    }


    /**
     * Local queries take a non-null BookType, while Remote lets type be null.
     */
    interface Local {

        fun getBooksIds(): Single<List<Int>>

        fun getFeaturedBooks(offset: Int = 0, type: BookType): Single<MutableList<Book>>
        fun resetFeatured()

        /**
         * limit defaults to Int.MAX_VALUE, so a call giving only offset and type asks for every
         * row from the offset on; getFragmentsBooks defaults to 12 instead.
         */
        fun getPopularBooks(offset: Int = 0, limit: Int = Int.MAX_VALUE, type: BookType): Single<MutableList<Book>>
        fun getNewBooks(offset: Int = 0, limit: Int = Int.MAX_VALUE, type: BookType): Single<MutableList<Book>>
        fun getFragmentsBooks(offset: Int = 0, limit: Int = 12, type: BookType): Single<MutableList<Book>>

        fun getPopularBookByAuthor(authorId: Int, offset: Int, type: BookType): Single<MutableList<Book>>
        fun getNewBooksByAuthor(authorId: Int, offset: Int, type: BookType): Single<MutableList<Book>>

        fun getPopularBookByNarrator(narratorId: Int, offset: Int, type: BookType): Single<MutableList<Book>>
        fun getNewBooksByNarrator(narratorId: Int, offset: Int, type: BookType): Single<MutableList<Book>>

        fun getBookByGenre(id: Int, offset: Int, type: BookType): Single<MutableList<Book>>
        fun getBookByCompilation(id: Int, offset: Int, type: BookType): Single<MutableList<Book>>

        fun getBookById(id: Int): Single<Book>
        fun getBookByPublisher(id: Int, offset: Int, type: BookType): Single<MutableList<Book>>
        fun getBookBySeries(id: Int, offset: Int, type: BookType): Single<MutableList<Book>>


        fun getShelfBooks(shelfId: Long, offset: Int): Single<MutableList<Book>>
        /**
         * These query strings are nullable, but Remote's getPurchasedBooks and getHoldBooks
         * require non-null text, so a caller passing a value on to Remote must turn null into a
         * string first.
         */
        fun getFiltredShelfBooks(query: String?, filter: Int, offset: Int): Single<MutableList<Book>>

        fun getHoldBooks(query: String?): Single<MutableList<Book>>
        fun getPurchasedBooks(query: String?, filter: Int, offset: Int): Single<MutableList<Book>>

        /**
         * modelFactory turns each Book into an array of DBFlow SQLOperator conditions; the list
         * may be null, as may fillBook's, and deleteOldRelation defaults to false.
         */
        fun setBook(books: MutableList<Book>?, modelFactory: (Book) -> Array<out SQLOperator>, deleteOldRelation: Boolean = false)


        fun fillBook(books: MutableList<Book>?)


        fun deleteBookWithIds(ids: MutableList<Int>)
    }


    interface Remote {
        /**
         * Default page sizes are 10 for featured, 21 for new and popular, and 12 for fragments, so
         * with offset 0 the first new-books page covers items 0 to 20.
         */
        fun getFeaturedBooks(offset: Int = 0, limit: Int = 10, type: BookType? = null): Single<List<Book>>

        fun getNewBooks(offset: Int = 0, limit: Int = 21, type: BookType? = null): Single<List<Book>>
        fun getPopularBooks(offset: Int = 0, limit: Int = 21, type: BookType? = null): Single<List<Book>>

        fun getFragmentsBooks(offset: Int = 0, limit: Int = 12, type: BookType? = null): Single<List<Book>>

        fun getBookById(id: Int): Single<Book>

        fun getBooksWithIds(ids: List<Int>): Single<List<Book>>

        /**
         * Publisher, genre and compilation queries have a required order string with no default,
         * so every caller must name a sort; series, author and narrator queries take none.
         */
        fun getBookByPublisher(id: Int, offset: Int = 0, type: BookType? = null, order: String): Single<List<Book>>
        fun getBookBySeries(id: Int, offset: Int = 0, type: BookType? = null): Single<List<Book>>

        fun getPurchasedBooks(query: String, filter: Int, offset: Int = 0): Single<List<Book>>
        fun getHoldBooks(query: String, offset: Int): Single<List<Book>>

        /**
         * Unlike the other writes here, setHoldBook answers with a list of books rather than a
         * Completable.
         */
        fun setHoldBook(bookIds: List<Int>, hold: Boolean): Single<List<Book>>

        fun getNewBooksByAuthor(authorId: Int, offset: Int = 0, type: BookType? = null): Single<List<Book>>
        fun getPopularBookByAuthor(authorId: Int, offset: Int = 0, type: BookType? = null): Single<List<Book>>



        fun getNewBooksByNarrator(narratorId: Int, offset: Int = 0, type: BookType? = null): Single<List<Book>>
        fun getPopularBookByNarrator(narratorId: Int, offset: Int = 0, type: BookType? = null): Single<List<Book>>

        fun getBookByGenre(id: Int, offset: Int = 0, type: BookType? = null, order: String): Single<List<Book>>
        fun getBookByCompilation(id: Int, offset: Int = 0, type: BookType? = null, order: String): Single<List<Book>>

        fun getSimilarBook(id: Int, offset: Int = 0, type: BookType? = null): Single<List<Book>>

        /**
         * bookId is a String here although every other book id in these interfaces is an Int, so
         * callers must convert it.
         */
        fun updateProgress(bookId: String, progress: Progress): Completable

        fun getPurchasedBook(): Single<List<Book>>

        fun getMyBooksCounters(): Single<Counters>

        fun getArchivedBooks(): Single<List<Book>>

        fun addToArchive(bookId: Int,archive: Boolean): Completable
    }
}
