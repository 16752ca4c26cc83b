/*
 * Reads and writes authors in the local DBFlow database.
 */
package com.zendavik.abook.data.repository.author.storage

import com.zendavik.abook.data.AuthorResponse
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Author_Table
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Single

class AuthorLocalStorage(private val bookLocal: BookStorage.Local) : AuthorStorage.Local {

    /**
     * querySingle emits nothing when no row has this id, and toSingle turns that empty result into
     * a NoSuchElementException error.
     */
    override fun getAuthorById(id: Int): Single<AuthorResponse> =
        (select from Author::class where Author_Table.id.eq(id)).rx().querySingle().toSingle().map { AuthorResponse(it) }

    /**
     * DBFlow's save inserts the row or updates the one with the same primary key, so storing an
     * author twice keeps one row.
     */
    override fun setAuthor(author: Author) {
        FlowManager.getModelAdapter(Author::class.java).save(author)
    }
}
