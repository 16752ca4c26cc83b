/*
 * Combines the server and device narrator lookups through dataFlowable and hands it a step that
 * stores the narrator taken from a result's data.
 */
package com.zendavik.abook.data.repository.narrator

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.NarratorResponse
import com.zendavik.abook.data.repository.narrator.storage.NarratorStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import io.reactivex.Completable
import io.reactivex.Flowable

class NarratorRepositoryImpl(
    val remote: NarratorStorage.Remote,
    val local: NarratorStorage.Local
) : NarratorRepository {

    override fun getDetailNarrator(id: Int): Flowable<Data<NarratorResponse>> =
        dataFlowable(remote.getNarratorById(id), local.getNarratorById(id), { Completable.fromAction { local.setNarrator(it.data.narrator) } })
            .applySchedulers()
}
