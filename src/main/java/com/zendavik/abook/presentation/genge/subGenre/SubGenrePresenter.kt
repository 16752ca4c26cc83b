package com.zendavik.abook.presentation.genge.subGenre

import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.di.Injector
import com.zendavik.abook.presentation.genge.GenrePresenter
import com.zendavik.abook.presentation.genge.GenreView
import javax.inject.Inject

interface SubGenreView : GenreView {
    fun setGenre(genre: Genre)
}

/** [GenrePresenter] for the genre screens' fragments; a "genre" extra of the screen heads the list. */
class SubGenrePresenter @Inject constructor() : GenrePresenter(Injector.appComponent.genreRepository()) {

    override fun attachToView(view: GenreView) {
        super.attachToView(view)
        view.activityContext.intent.getParcelableExtra<Genre>("genre")?.let { (view as? SubGenreView)?.setGenre(it) }
    }
}
