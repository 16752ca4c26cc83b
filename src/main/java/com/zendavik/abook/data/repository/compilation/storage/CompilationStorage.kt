/*
 * Splits compilation access into a device side that reads and stores the list and a server side
 * that only reads it.
 */
package com.zendavik.abook.data.repository.compilation.storage

import com.zendavik.abook.data.model.Compilation
import io.reactivex.Single

interface CompilationStorage {

    interface Local {
        fun getCompilations(): Single<List<Compilation>>
        fun setCompilations(compilations: List<Compilation>)
    }

    interface Remote {
        fun getCompilations(): Single<List<Compilation>>
    }
}
