/*
 * Reads and writes narrators in the local DBFlow database.
 */
package com.zendavik.abook.data.repository.narrator.storage

import com.zendavik.abook.data.NarratorResponse
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Narrators_Table
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Single

class NarratorLocalStorage(private val bookLocal: BookStorage.Local) : NarratorStorage.Local {

    /**
     * querySingle emits nothing when no row has this id, and toSingle turns that empty result into
     * a NoSuchElementException error.
     */
    override fun getNarratorById(id: Int): Single<NarratorResponse> =
        (select from Narrators::class where Narrators_Table.id.eq(id)).rx().querySingle().toSingle().map { NarratorResponse(it) }

    /**
     * DBFlow's save inserts the row or updates the one with the same primary key, so storing a
     * narrator twice keeps one row.
     */
    override fun setNarrator(narrator: Narrators) {
        FlowManager.getModelAdapter(Narrators::class.java).save(narrator)
    }
}
