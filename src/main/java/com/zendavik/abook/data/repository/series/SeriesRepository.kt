/*
 * Lists series by series id, or by author id with an offset, each wrapped in Data.
 */
package com.zendavik.abook.data.repository.series

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Series
import io.reactivex.Flowable

interface SeriesRepository {
    fun getSeries(seriesId: Int): Flowable<Data<List<Series>>>
    fun getSeries(authorId: Int, offset: Int): Flowable<Data<List<Series>>>
}
