/*
 * Keeps one home feed per book type in a plain map, replaced by each setMain.
 */
package com.zendavik.abook.data.repository.book.storage

import com.zendavik.abook.data.model.Main
import com.zendavik.abook.data.model.app.BookType
import io.reactivex.Single

// The home feeds of this run, per book type
class BookMemoryStorage : BookStorage.Memory {

    private val mains = mutableMapOf<BookType, Main>()

    /**
     * defer reads the map at subscription, not at call time; update = true, or a type never set,
     * always gives an error, so the caller has to fall back to another source.
     */
    override fun getMain(update: Boolean, type: BookType): Single<Main> = Single.defer {
        mains[type]?.takeIf { !update }?.let { Single.just(it) } ?: Single.error(NoSuchElementException("No home feed of $type in memory"))
    }

    override fun setMain(main: Main, type: BookType) {
        mains[type] = main
    }
}
