/*
 * Splits genre access into a device side that reads and stores the list and a server side that
 * only reads it.
 */
package com.zendavik.abook.data.repository.genre.storage

import com.zendavik.abook.data.model.Genre
import io.reactivex.Single

interface GenreStorage {

    interface Local {
        fun getGenres(): Single<List<Genre>>
        fun setGenres(genres: List<Genre>)
    }

    interface Remote {
        fun getGenres(): Single<List<Genre>>
    }
}
