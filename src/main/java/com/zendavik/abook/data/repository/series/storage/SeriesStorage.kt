/*
 * Declares the series sources: the local one is keyed by author and paged by offset, and the
 * remote one can also fetch one series by its id.
 */
package com.zendavik.abook.data.repository.series.storage

import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Series
import io.reactivex.Single

interface SeriesStorage {

    interface Local {
        fun getSeries(authorId: Int, offset: Int): Single<List<Series>>
        fun setSeries(author: Author, series: List<Series>)
    }

    interface Remote {
        fun getSeries(seriesId: Int): Single<List<Series>>
        fun getSeries(authorId: Int, offset: Int): Single<List<Series>>
    }
}
