package com.zendavik.abook.data.repository.genre

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Genre
import io.reactivex.Flowable

/**
 * Genre lists, delivered as a stream of Data-wrapped results.
 */
interface GenreRepository {
    fun getGenres(): Flowable<Data<List<Genre>>>
}
