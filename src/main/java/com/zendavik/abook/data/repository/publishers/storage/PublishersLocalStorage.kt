/*
 * Reads publishers from the local DBFlow table, optionally filtered by name, and writes them back
 * in bulk.
 */
package com.zendavik.abook.data.repository.publishers.storage

import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.Publisher_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Single

class PublishersLocalStorage : PublishersStorage.Local {

    /**
     * The query is wrapped for LIKE, so "pen" becomes "%pen%" and matches any name containing it;
     * a null query gives "%%", which matches every name.
     */
    override fun getPublishers(query: String?): Single<List<Publisher>> =
        (select from Publisher::class where Publisher_Table.name.like("%${query ?: ""}%"))
            .orderBy(Publisher_Table.name, true).rx().queryList()

    /**
     * saveAll inserts or updates each publisher by primary key and deletes none.
     */
    override fun setPublishers(publishers: List<Publisher>) = FlowManager.getModelAdapter(Publisher::class.java).saveAll(publishers)
}
