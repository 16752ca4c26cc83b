/*
 * Splits publisher access into a device side that reads and stores the list and a server side that
 * only reads, both with an optional name query.
 */
package com.zendavik.abook.data.repository.publishers.storage

import com.zendavik.abook.data.model.Publisher
import io.reactivex.Single

interface PublishersStorage {

    interface Local {
        fun getPublishers(query: String? = null): Single<List<Publisher>>
        fun setPublishers(publishers: List<Publisher>)
    }

    interface Remote {
        fun getPublishers(query: String? = null): Single<List<Publisher>>
    }
}
