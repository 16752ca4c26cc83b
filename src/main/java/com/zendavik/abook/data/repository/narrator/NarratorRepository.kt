package com.zendavik.abook.data.repository.narrator

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.NarratorResponse
import io.reactivex.Flowable

/**
 * A narrator's details by id, delivered as a stream of Data-wrapped responses.
 */
interface NarratorRepository {
    fun getDetailNarrator(id: Int): Flowable<Data<NarratorResponse>>
}
