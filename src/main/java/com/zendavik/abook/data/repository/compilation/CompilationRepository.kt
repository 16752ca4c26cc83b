package com.zendavik.abook.data.repository.compilation

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Compilation
import io.reactivex.Flowable

/**
 * Compilation lists, delivered as a stream of Data-wrapped results.
 */
interface CompilationRepository {
    fun getCompilation(): Flowable<Data<List<Compilation>>>
}
