package com.zendavik.abook.data.repository.publishers

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Publisher
import io.reactivex.Flowable

/**
 * The full publisher list and a search by text, each delivered as a stream of Data-wrapped
 * results.
 */
interface PublishersRepository {
    fun getPublishers(): Flowable<Data<List<Publisher>>>
    fun searchPublishers(query: String): Flowable<Data<List<Publisher>>>
}
