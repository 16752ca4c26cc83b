/*
 * Splits author access into a device side that reads and stores a single author and a server side
 * that reads an author and also searches.
 */
package com.zendavik.abook.data.repository.author.storage

import com.zendavik.abook.data.AuthorResponse
import com.zendavik.abook.data.AuthorsListResponse
import com.zendavik.abook.data.model.Author
import io.reactivex.Single

interface AuthorStorage {

    interface Local {
        fun getAuthorById(id: Int): Single<AuthorResponse>
        fun setAuthor(author: Author)
    }

    interface Remote {
        fun getAuthorById(id: Int): Single<AuthorResponse>
        fun searchAuthors(query: String): Single<AuthorsListResponse>
    }
}
