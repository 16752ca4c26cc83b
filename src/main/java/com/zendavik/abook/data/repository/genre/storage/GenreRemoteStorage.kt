/*
 * Passes the genre request straight to the server endpoint.
 */
package com.zendavik.abook.data.repository.genre.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Genre
import io.reactivex.Single

class GenreRemoteStorage(private val api: Api.Genre) : GenreStorage.Remote {

    override fun getGenres(): Single<List<Genre>> = api.getGenres()
}
