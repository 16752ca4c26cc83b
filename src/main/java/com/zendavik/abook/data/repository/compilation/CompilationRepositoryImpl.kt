/*
 * Combines the server and device compilation lists through serverOrLocal and hands it a step that
 * saves a result's data into the local table.
 */
package com.zendavik.abook.data.repository.compilation

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.serverOrLocal
import io.reactivex.Completable
import io.reactivex.Flowable

class CompilationRepositoryImpl(
    val remote: CompilationStorage.Remote,
    val local: CompilationStorage.Local
) : CompilationRepository {

    override fun getCompilation(): Flowable<Data<List<Compilation>>> =
        serverOrLocal(remote.getCompilations(), local.getCompilations(), { Completable.fromAction { local.setCompilations(it.data) } })
            .applySchedulers()
}
