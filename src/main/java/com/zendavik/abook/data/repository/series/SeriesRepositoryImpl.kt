/*
 * Builds series streams by passing a remote source, an optional local source and a callback to
 * dataFlowable, then applying schedulers. The callback turns a remote response into a Completable
 * that may persist it locally.
 */
package com.zendavik.abook.data.repository.series

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.repository.series.storage.SeriesStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import io.reactivex.Completable
import io.reactivex.Flowable

class SeriesRepositoryImpl(
    val remote: SeriesStorage.Remote,
    val local: SeriesStorage.Local
) : SeriesRepository {

    override fun getSeries(seriesId: Int): Flowable<Data<List<Series>>> {
        // No local source is given here. The callback's copied list is discarded, and its
        // Completable stores nothing.
        return dataFlowable(remote.getSeries(seriesId), null, {
            listOf(*it.data.toTypedArray())
            Completable.fromCallable {}
        }).applySchedulers()
    }

    override fun getSeries(authorId: Int, offset: Int): Flowable<Data<List<Series>>> {
        return dataFlowable(
            remote.getSeries(authorId, offset),
            local.getSeries(authorId, offset),
            {
                // The spread operator copies the response data into a new list before it is saved.
                val list = listOf(*it.data.toTypedArray())
                Completable.fromCallable {
                    // Caches the remote page under a stub Author built from authorId alone.
                    local.setSeries(Author(authorId), list)
                }
            }
        ).applySchedulers()
    }
}
