/*
 * Contract for a list screen that a presenter hands loaded compilations to.
 */
package com.zendavik.abook.presentation.compilation

import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.mvp.ListView

interface CompilationView: ListView {
    fun updateCompilation(compilation: List<Compilation>)
}
