/*
 * Combines server and device publisher lists. The full list goes through serverOrLocal with a step
 * that saves it locally, while search goes through dataFlowable with no save step.
 */
package com.zendavik.abook.data.repository.publishers

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import com.zendavik.abook.extension.serverOrLocal
import io.reactivex.Completable
import io.reactivex.Flowable

class PublishersRepositoryImpl(
    val remote: PublishersStorage.Remote,
    val local: PublishersStorage.Local
) : PublishersRepository {

    /**
     * The full list uses the default null query on both sides.
     */
    override fun getPublishers(): Flowable<Data<List<Publisher>>> =
        serverOrLocal(remote.getPublishers(), local.getPublishers(), { Completable.fromAction { local.setPublishers(it.data) } })
            .applySchedulers()

    /**
     * The search passes no save step, so search results are never written to the local table.
     */
    override fun searchPublishers(query: String): Flowable<Data<List<Publisher>>> =
        dataFlowable(remote.getPublishers(query), local.getPublishers(query)).applySchedulers()
}
