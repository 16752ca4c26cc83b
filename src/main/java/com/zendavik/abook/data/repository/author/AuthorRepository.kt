package com.zendavik.abook.data.repository.author

import com.zendavik.abook.data.AuthorResponse
import com.zendavik.abook.data.AuthorsListResponse
import com.zendavik.abook.data.Data
import io.reactivex.Flowable

/**
 * Author lookups by id and by search text, each delivered as a stream of Data-wrapped responses.
 */
interface AuthorRepository {
    fun getDetailAuthor(id: Int): Flowable<Data<AuthorResponse>>
    fun searchAuthors(query: String): Flowable<Data<AuthorsListResponse>>
}
