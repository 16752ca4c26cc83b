/*
 * Splits narrator access into a device side that reads and stores one narrator and a server side
 * that only reads.
 */
package com.zendavik.abook.data.repository.narrator.storage

import com.zendavik.abook.data.NarratorResponse
import com.zendavik.abook.data.model.Narrators
import io.reactivex.Single

interface NarratorStorage {

    interface Local {
        fun getNarratorById(id: Int): Single<NarratorResponse>
        fun setNarrator(narrator: Narrators)
    }

    interface Remote {
        fun getNarratorById(id: Int): Single<NarratorResponse>
    }
}
