/*
 * Loads compilations for CompilationView: attaching starts a load, and update, also called by
 * pull-to-refresh, shows the progress bar and passes the repository result to updateCompilation
 * through showList.
 */
package com.zendavik.abook.presentation.compilation

import com.zendavik.abook.data.repository.compilation.CompilationRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.showList
import com.zendavik.abook.mvp.BasePresenter
import javax.inject.Inject

class CompilationPresenter @Inject constructor(private val repo: CompilationRepository) : BasePresenter<CompilationView>() {

    override fun attachToView(view: CompilationView) {
        super.attachToView(view)
        update()
    }

    fun update() {
        destroyDisposable.clear()
        view?.showProgresBar()
        repo.getCompilation().showList(view) { view?.updateCompilation(it) }.addTo(destroyDisposable)
    }
}
