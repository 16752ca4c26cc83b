/*
 * Reads genres from the local DBFlow table and writes them back in bulk.
 */
package com.zendavik.abook.data.repository.genre.storage

import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Genre_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Single

class GenreLocalStorage : GenreStorage.Local {

    /**
     * Sorted by name, ascending.
     */
    override fun getGenres(): Single<List<Genre>> = (select from Genre::class).orderBy(Genre_Table.name, true).rx().queryList()

    /**
     * saveAll inserts or updates each genre by primary key and deletes none.
     */
    override fun setGenres(genres: List<Genre>) = FlowManager.getModelAdapter(Genre::class.java).saveAll(genres)
}
