/*
 * Passes author requests straight to the author endpoints, with no caching and no mapping of the
 * responses.
 */
package com.zendavik.abook.data.repository.author.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.AuthorResponse
import com.zendavik.abook.data.AuthorsListResponse
import io.reactivex.Single

class AuthorRemoteStorage(private val api: Api.Author) : AuthorStorage.Remote {

    override fun getAuthorById(id: Int): Single<AuthorResponse> = api.getAuthor(id)

    override fun searchAuthors(query: String): Single<AuthorsListResponse> = api.searchAuthors(query)
}
