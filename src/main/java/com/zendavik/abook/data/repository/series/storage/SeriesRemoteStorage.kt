/*
 * Reads series from the Series API; a single series fetched by id is wrapped in a one-item list so
 * both calls return the same type.
 */
package com.zendavik.abook.data.repository.series.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Series
import io.reactivex.Single

class SeriesRemoteStorage(private val api: Api.Series) : SeriesStorage.Remote {

    override fun getSeries(seriesId: Int): Single<List<Series>> = api.getSeries(seriesId).map { listOf(it) }

    override fun getSeries(authorId: Int, offset: Int): Single<List<Series>> = api.getAuthorSeries(authorId, offset)
}
