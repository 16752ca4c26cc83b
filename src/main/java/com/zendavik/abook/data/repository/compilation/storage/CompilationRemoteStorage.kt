/*
 * Passes the compilation request straight to the server endpoint.
 */
package com.zendavik.abook.data.repository.compilation.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Compilation
import io.reactivex.Single

class CompilationRemoteStorage(private val api: Api.Compilation) : CompilationStorage.Remote {

    override fun getCompilations(): Single<List<Compilation>> = api.getCompilations()
}
