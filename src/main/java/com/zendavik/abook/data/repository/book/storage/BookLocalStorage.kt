package com.zendavik.abook.data.repository.book.storage

import com.zendavik.abook.data.database.modelFactory.selectDetailBook
import com.zendavik.abook.data.database.modelFactory.selectPreviewBook
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Book_Author
import com.zendavik.abook.data.model.Book_Author_Table
import com.zendavik.abook.data.model.Book_Compilation
import com.zendavik.abook.data.model.Book_Compilation_Table
import com.zendavik.abook.data.model.Book_Genre
import com.zendavik.abook.data.model.Book_Genre_Table
import com.zendavik.abook.data.model.Book_Narrators
import com.zendavik.abook.data.model.Book_Narrators_Table
import com.zendavik.abook.data.model.Book_Publisher
import com.zendavik.abook.data.model.Book_Publisher_Table
import com.zendavik.abook.data.model.Book_Series
import com.zendavik.abook.data.model.Book_Series_Table
import com.zendavik.abook.data.model.Book_Table
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.data.model.ChapterTextBook
import com.zendavik.abook.data.model.ChapterTextBook_Table
import com.zendavik.abook.data.model.Chapter_Table
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.app.BookPrefs
import com.zendavik.abook.data.model.app.BookPrefs_Table
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.HoldType
import com.zendavik.abook.data.model.app.Shelf_Book
import com.zendavik.abook.data.model.app.Shelf_Book_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.innerJoin
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import com.raizlabs.android.dbflow.sql.language.Operator
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Single

/**
 * Local DBFlow storage for books. List queries go through fillBook so each returned book carries
 * its authors, narrators, genres and chapter texts.
 */
class BookLocalStorage : BookStorage.Local {

    /**
     * Clears the featured flag on every book row; there is no where clause.
     */
    override fun resetFeatured() {
        SQLite.update(Book::class.java)
            .set(Book_Table.featured.eq(false))
            .execute()
    }

    /**
     * Featured books of one type, lowest featured_priority first. Any query error becomes an empty
     * list instead of an error.
     */
    override fun getFeaturedBooks(offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>()
            .where(Book_Table.featured.eq(true)).and(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.featured_priority, true)
            .rx().queryList())
            .onErrorReturn { emptyList<Book>().toMutableList() }

    /**
     * Newest first by created_at, at most limit rows, always starting from the first row.
     */
    override fun getNewBooks(offset: Int, limit: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false).limit(limit)
            .offset(0).rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    /**
     * Ranked by reviews_count, highest first.
     */
    override fun getPopularBooks(offset: Int, limit: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.reviews_count, false).limit(limit).offset(0)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    /**
     * Uses the detail projection rather than the preview one, and has no ordering, so row order is
     * whatever SQLite returns.
     */
    override fun getFragmentsBooks(offset: Int, limit: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectDetailBook().from<Book>().where(Book_Table.fragment.eq(true))
            .and(Book_Table.bookType.eq(type)).limit(limit)
            .offset(0).rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    /**
     * The compilation id is matched in the join condition, so only books linked to that
     * compilation survive the inner join.
     */
    override fun getBookByCompilation(id: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Compilation::class)
            .on(Book_Compilation_Table.book_id.eq(Book_Table.id),
                Book_Compilation_Table.compilation_id.eq(id))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    override fun getBookBySeries(id: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Series::class)
            .on(Book_Series_Table.book_id.eq(Book_Table.id),
                Book_Series_Table.series_id.eq(id))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false)
            .rx().queryList()).onErrorReturn {emptyList<Book>().toMutableList() }

    override fun getPopularBookByAuthor(authorId: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Author::class)
            .on(Book_Author_Table.book_id.eq(Book_Table.id),
                Book_Author_Table.author_id.eq(authorId))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.reviews_count, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    override fun getNewBooksByAuthor(authorId: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Author::class)
            .on(Book_Author_Table.book_id.eq(Book_Table.id),
                Book_Author_Table.author_id.eq(authorId))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    override fun getPopularBookByNarrator(narratorId: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Narrators::class)
            .on(Book_Narrators_Table.book_id.eq(Book_Table.id),
                Book_Narrators_Table.narrators_id.eq(narratorId))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.reviews_count, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    override fun getNewBooksByNarrator(narratorId: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Narrators::class)
            .on(Book_Narrators_Table.book_id.eq(Book_Table.id),
                Book_Narrators_Table.narrators_id.eq(narratorId))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    override fun getBookByGenre(id: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Genre::class)
            .on(Book_Table.id.eq(Book_Genre_Table.book_id),
                Book_Genre_Table.genre_id.eq(id))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }


    override fun getBookByPublisher(id: Int, offset: Int, type: BookType): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from<Book>().innerJoin(Book_Publisher::class)
            .on(Book_Table.id.eq(Book_Publisher_Table.book_id),
                Book_Publisher_Table.publisher_id.eq(id))
            .where(Book_Table.bookType.eq(type))
            .orderBy(Book_Table.created_at, false)
            .rx().queryList())
            .onErrorReturn {emptyList<Book>().toMutableList() }

    /**
     * querySingle gives a Maybe, and toSingle turns "no row" into a NoSuchElementException error.
     * The relation lookups below run synchronously inside doOnSuccess, on the thread that emits
     * the result.
     */
    override fun getBookById(id: Int): Single<Book> = selectDetailBook().from<Book>()
        .where(Book_Table.id.eq(id)).rx().querySingle().toSingle().doOnSuccess { book ->
            book.chapters = book.localChapters
            book.authors = SQLite.select().from<Book_Author>().where(Book_Author_Table
                .book_id.eq(book.id)).queryList().map { it.author }
            book.narrators = SQLite.select().from<Book_Narrators>().where(Book_Narrators_Table
                .book_id.eq(book.id)).queryList().map { it.narrators }
            book.genres = SQLite.select().from<Book_Genre>().where(Book_Genre_Table
                .book_id.eq(book.id)).queryList().map { it.genre }
    }

    override fun getHoldBooks(query: String?): Single<MutableList<Book>> {
        // Held books must be unpurchased and have a like value other than HOLD_NO. These sit in
        // the join condition, so they apply to every row the where clause lets through.
        val selectFirstConditions = mutableListOf<Operator<*>>(Book_Table.id.eq(BookPrefs_Table.book_id),
            BookPrefs_Table.purchased.eq(false), BookPrefs_Table.like.notEq(HoldType.HOLD_NO.hold))
        if (query != null)
            // The query is wrapped in % on both sides, so it matches anywhere in the title. A % or
            // _ typed by the user also acts as a wildcard.
            selectFirstConditions.add(Book_Table.title.like("%" + query + "%"))


        // The three where terms are ORed. Book_Table.hold = true admits a book even when its like
        // value is neither hold state, as long as the join conditions hold. Errors are not caught
        // here and reach the subscriber.
        return fillBook(
            selectPreviewBook()
                .from(Book::class).innerJoin(BookPrefs::class)
                .on(*selectFirstConditions.toTypedArray())
                .where(BookPrefs_Table.like.eq(HoldType.HOLD_YES_NOT_AUTH.hold))
                .or(BookPrefs_Table.like.eq(HoldType.HOLD_YES_AUTH.hold))
                .or(Book_Table.hold.eq(true))
                .orderBy(Book_Table.created_at, false)
                .rx()
                .queryList())
    }

    /**
     * Shelf books with purchased prefs, sorted by title. DISTINCT is needed because a book on
     * several shelves has one Shelf_Book row per shelf and would otherwise repeat.
     */
    override fun getFiltredShelfBooks(query: String?, filter: Int, offset: Int): Single<MutableList<Book>> {
        val selectFirstConditions = mutableListOf<Operator<*>>(
            Book_Table.id.withTable().eq(BookPrefs_Table.book_id.withTable()),
            BookPrefs_Table.purchased.eq(true))
        if (query != null)
            selectFirstConditions.add(Book_Table.title.like("%" + query + "%"))
        // Filter codes: 1 is neither listened nor listening, 2 is listening but not listened, 3 is
        // listened, 4 is downloaded, 5 is not downloaded. Any other value adds no condition.
        when (filter) {
            1 -> {
                selectFirstConditions.add(BookPrefs_Table.listened.eq(false))
                selectFirstConditions.add(BookPrefs_Table.listening.eq(false))
            }
            2 -> {
                selectFirstConditions.add(BookPrefs_Table.listened.eq(false))
                selectFirstConditions.add(BookPrefs_Table.listening.eq(true))
            }
            3 -> selectFirstConditions.add(BookPrefs_Table.listened.eq(true))
            5 -> selectFirstConditions.add(BookPrefs_Table.downloaded.eq(false))
            4 -> selectFirstConditions.add(BookPrefs_Table.downloaded.eq(true))
        }
        return fillBook(selectPreviewBook().distinct()
            .from(Book::class)
            .innerJoin(Shelf_Book::class)
            .on(Book_Table.id.withTable().eq(Shelf_Book_Table.book_id.withTable()))
            .innerJoin(BookPrefs::class)
            .on(*selectFirstConditions.toTypedArray()).orderBy(Book_Table.title, true)
            .rx().queryList())
    }

    /**
     * Highest Shelf_Book _id first.
     */
    override fun getShelfBooks(shelfId: Long, offset: Int): Single<MutableList<Book>> =
        fillBook(selectPreviewBook().from(Book::class)
            .innerJoin(Shelf_Book::class)
            .on(Book_Table.id.eq(Shelf_Book_Table.book_id),
                Shelf_Book_Table.shelf_id.eq(shelfId))
            .orderBy(Shelf_Book_Table._id, false).rx().queryList())

    /**
     * Same filter codes as getFiltredShelfBooks, but without the shelf join, so every purchased
     * book can match.
     */
    override fun getPurchasedBooks(query: String?, filter: Int, offset: Int): Single<MutableList<Book>> {
        val selectFirstConditions = mutableListOf<Operator<*>>(
            Book_Table.id.eq(BookPrefs_Table.book_id), BookPrefs_Table.purchased.eq(true))
        if (query != null)
            selectFirstConditions.add(Book_Table.title.like("%" + query + "%"))
        when (filter) {
            1 -> {
                selectFirstConditions.add(BookPrefs_Table.listened.eq(false))
                selectFirstConditions.add(BookPrefs_Table.listening.eq(false))
            }
            2 -> {
                selectFirstConditions.add(BookPrefs_Table.listened.eq(false))
                selectFirstConditions.add(BookPrefs_Table.listening.eq(true))
            }
            3 -> selectFirstConditions.add(BookPrefs_Table.listened.eq(true))
            5 -> selectFirstConditions.add(BookPrefs_Table.downloaded.eq(false))
            4 -> selectFirstConditions.add(BookPrefs_Table.downloaded.eq(true))
        }

        return fillBook(selectPreviewBook()
            .from(Book::class).innerJoin(BookPrefs::class)
            .on(*selectFirstConditions.toTypedArray())
            .orderBy(Book_Table.created_at, false)
            .rx()
            .queryList())
    }

    /**
     * Writes books together with their relations. A null or empty list writes nothing.
     */
    override fun setBook(books: MutableList<Book>?, modelFactory: (it: Book) -> Array<out SQLOperator>, deleteOldRelation: Boolean) {
        if (!books.isNullOrEmpty()) {
            val bookGenreAdapter = FlowManager.getModelAdapter(Book_Genre::class.java)
            val bookAuthorAdapter = FlowManager.getModelAdapter(Book_Author::class.java)
            val bookCompilationAdapter = FlowManager.getModelAdapter(Book_Compilation::class.java)
            val authorAdapter = FlowManager.getModelAdapter(Author::class.java)
            val narratorsAdapter = FlowManager.getModelAdapter(Narrators::class.java)
            val bookNarratorsAdapter = FlowManager.getModelAdapter(Book_Narrators::class.java)
            val chapterAdapter = FlowManager.getModelAdapter(Chapter::class.java)
            val chapterTextBookAdapter = FlowManager.getModelAdapter(ChapterTextBook::class.java)


            // Authors and narrators are saved before any join rows reference them. Nulls are
            // dropped and entries are deduplicated by id, so an author shared by ten books is
            // saved once.
            authorAdapter.saveAll(books.flatMap { it.authors ?: mutableListOf<Author>() }.filterNotNull()
                .distinctBy { it.id })
            narratorsAdapter.saveAll(books.flatMap { it.narrators ?: mutableListOf<Narrators>() }.filterNotNull()
                .distinctBy { it.id })

            for (book in books) {
                // Saves below only add or overwrite rows. Without this delete, relations and
                // chapters dropped from the new data would stay linked to the book.
                if (deleteOldRelation) {
                    SQLite.delete(Book_Author::class.java).where(Book_Author_Table.book_id.eq(book.id)).execute()
                    SQLite.delete(Book_Genre::class.java).where(Book_Genre_Table.book_id.eq(book.id)).execute()
                    SQLite.delete(Book_Compilation::class.java).where(Book_Compilation_Table.book_id.eq(book.id)).execute()
                    SQLite.delete(Book_Narrators::class.java).where(Book_Narrators_Table.book_id.eq(book.id)).execute()
                    SQLite.delete(Chapter::class.java).where(Chapter_Table.book_id_id.eq(book.id)).execute()
                }
                // modelFactory chooses which columns are written. An update touches only those
                // columns and leaves the rest of an existing row unchanged.
                val operators = modelFactory(book)
                val bookAdapter = FlowManager.getModelAdapter(Book::class.java)

                // Existence is checked by primary key. The insert uses OR IGNORE, so a row that
                // appears between the check and the insert is kept as it is rather than failing.
                if (bookAdapter.exists(book)) {
                    SQLite
                        .update(Book::class.java)
                        .set(*operators)
                        .where(*bookAdapter.getPrimaryConditionClause(book).conditions.toTypedArray())
                        .execute()
                } else {
                    SQLite
                        .insert(Book::class.java)
                        .columnValues(*operators)
                        .orIgnore()
                        .execute()
                }

                // Join rows are saved after the book row has been written.
                book.genres?.forEach {
                    bookGenreAdapter.save(Book_Genre().apply {
                        this.book = book
                        genre = it
                    })
                }

                book.authors?.forEach {
                    bookAuthorAdapter.save(Book_Author().apply {
                        this.book = book
                        author = it
                    })
                }

                book.compilations?.forEach {
                    bookCompilationAdapter.save(Book_Compilation().apply {
                        this.book = book
                        compilation = it
                    })
                }

                book.narrators?.forEach {
                    bookNarratorsAdapter.save(Book_Narrators().apply {
                        this.book = book
                        narrators = it
                    })
                }

                // Each chapter is pointed at this book before it is saved. Null entries are
                // skipped.
                book.chapters?.filterNotNull()?.forEach {
                    it.book_id = book.id
                    chapterAdapter.save(it)
                }

                // The in-memory chapter list keeps everything except the sample
                book.chapters = book.chapters?.toMutableList()?.apply { remove(book.sample) }

                // Chapter texts are linked to the book the same way. The deleteOldRelation branch
                // does not clear them.
                book.chaptersText?.filterNotNull()?.forEach {
                    it.book_id = book.id
                    chapterTextBookAdapter.save(it)
                }
            }
        }
    }

    /**
     * Selects only the id column and maps each row to its id.
     */
    override fun getBooksIds(): Single<List<Int>> =
        Select(Book_Table.id).from<Book>().rx().queryList().map { it.map {b ->  b.id } }

    /**
     * Rows are loaded first and then deleted through the model adapter, one model at a time,
     * rather than by a single DELETE statement.
     */
    override fun deleteBookWithIds(ids: MutableList<Int>) {
        FlowManager.getModelAdapter(Book::class.java)
            .deleteAll(SQLite.select().from<Book>().where(Book_Table.id.`in`(ids)).queryList())
    }

    /**
     * Fills relations inside doOnSuccess, on the thread that delivers the query result.
     */
    private fun fillBook(single: Single<MutableList<Book>>): Single<MutableList<Book>> {
        return single.doOnSuccess { fillBook(it) }
    }

    /**
     * A null list is ignored. Each book costs four extra queries, so 20 books means 80 queries.
     * Authors, narrators, genres and chapter texts are replaced, not merged.
     */
    override fun fillBook(books: MutableList<Book>?) {
        if (books != null) {
            for (book in books) {
                book.authors = SQLite.select().from<Book_Author>().where(Book_Author_Table
                    .book_id.eq(book.id)).queryList().map { it.author }
                book.narrators = SQLite.select().from<Book_Narrators>().where(Book_Narrators_Table
                    .book_id.eq(book.id)).queryList().map { it.narrators }
                book.genres = SQLite.select().from<Book_Genre>().where(Book_Genre_Table
                    .book_id.eq(book.id)).queryList().map { it.genre }
                book.chaptersText = SQLite.select().from<ChapterTextBook>().where(ChapterTextBook_Table
                    .book_id_id.eq(book.id)).queryList()
            }
        }
    }
}
