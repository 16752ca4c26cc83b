/*
 * Passes the narrator request straight to the server endpoint.
 */
package com.zendavik.abook.data.repository.narrator.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.NarratorResponse
import io.reactivex.Single

class NarratorRemoteStorage(private val api: Api.Narrator) : NarratorStorage.Remote {

    override fun getNarratorById(id: Int): Single<NarratorResponse> = api.getNarrator(id)
}
