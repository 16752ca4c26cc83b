/*
 * Combines the server and device genre lists through serverOrLocal and hands it a step that saves
 * a result's data into the local table.
 */
package com.zendavik.abook.data.repository.genre

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.repository.genre.storage.GenreStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.serverOrLocal
import io.reactivex.Completable
import io.reactivex.Flowable

class GenreRepositoryImpl(
    val remote: GenreStorage.Remote,
    val local: GenreStorage.Local
) : GenreRepository {

    override fun getGenres(): Flowable<Data<List<Genre>>> =
        serverOrLocal(remote.getGenres(), local.getGenres(), { Completable.fromAction { local.setGenres(it.data) } }).applySchedulers()
}
