/*
 * Passes publisher requests to the server endpoint, query included.
 */
package com.zendavik.abook.data.repository.publishers.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Publisher
import io.reactivex.Single

class PublishersRemoteStorage(private val api: Api.Publisher) : PublishersStorage.Remote {

    override fun getPublishers(query: String?): Single<List<Publisher>> = api.getPublishers(query)
}
