/*
 * Reads compilations from the local DBFlow table and writes them back in bulk.
 */
package com.zendavik.abook.data.repository.compilation.storage

import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Compilation_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Single

class CompilationLocalStorage : CompilationStorage.Local {

    /**
     * true asks DBFlow for ascending order, so the lowest priority value comes first.
     */
    override fun getCompilations(): Single<List<Compilation>> =
        (select from Compilation::class).orderBy(Compilation_Table.priority, true).rx().queryList()

    /**
     * saveAll inserts or updates each compilation by primary key; rows absent from the given list
     * are left in the table.
     */
    override fun setCompilations(compilations: List<Compilation>) =
        FlowManager.getModelAdapter(Compilation::class.java).saveAll(compilations)
}
