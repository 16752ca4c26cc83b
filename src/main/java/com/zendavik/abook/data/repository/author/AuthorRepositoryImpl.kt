/*
 * Supplies author data by handing streams to dataFlowable and applying applySchedulers to the
 * result. Detail requests pass a remote source, a local source and a save step that stores the
 * fetched author and series, while search passes only the remote query.
 */
package com.zendavik.abook.data.repository.author

import com.zendavik.abook.data.AuthorResponse
import com.zendavik.abook.data.AuthorsListResponse
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.repository.author.storage.AuthorStorage
import com.zendavik.abook.data.repository.series.storage.SeriesStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import io.reactivex.Completable
import io.reactivex.Flowable

class AuthorRepositoryImpl(
    val remote: AuthorStorage.Remote,
    val local: AuthorStorage.Local,
    val localSeries: SeriesStorage.Local
) : AuthorRepository {

    override fun getDetailAuthor(id: Int): Flowable<Data<AuthorResponse>> {
        return dataFlowable(
            remote.getAuthorById(id),
            local.getAuthorById(id),
            { response: Data<AuthorResponse> ->
                val series = response.data.series?.toList() ?: emptyList()
                // fromCallable runs both writes only when subscribed, storing the author before
                // its series.
                Completable.fromCallable {
                    local.setAuthor(response.data.author)
                    localSeries.setSeries(response.data.author, series)
                }
            }
        ).applySchedulers()
    }

    override fun searchAuthors(query: String): Flowable<Data<AuthorsListResponse>> {
        return dataFlowable(
            remote.searchAuthors(query)
        ).applySchedulers()
    }
}
