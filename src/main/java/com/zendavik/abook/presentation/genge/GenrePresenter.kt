/*
 * Keeps the last genre list from the repository and a search query, and pushes the matching genres
 * to GenreView. update reloads and stores the list, and searchGenre only changes the query; both
 * end in show, so a query typed before the data arrives is applied once it does.
 */
package com.zendavik.abook.presentation.genge

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.repository.genre.GenreRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.BaseView
import javax.inject.Inject

interface GenreView : BaseView {
    fun setSubGenre(subGenres: List<Genre>)
}

/** The genres, local first, then the server's; narrowed to the names that hold the searched text. */
open class GenrePresenter @Inject constructor(private val repo: GenreRepository) : BasePresenter<GenreView>() {

    private var genres: List<Genre> = emptyList()
    private var query: String? = null

    override fun attachToView(view: GenreView) {
        super.attachToView(view)
        update()
    }

    fun update() {
        destroyDisposable.clear()
        repo.getGenres()
            .delegateData(view)
            .subscribe({
                genres = it.data
                show()
            }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    fun searchGenre(query: String?) {
        this.query = query
        show()
    }

    private fun show() {
        val query = query
        // Case-insensitive substring match, so "rom" keeps "Romance"; genres with a null name
        // never match, and a null or empty query shows the whole list.
        view?.setSubGenre(if (query.isNullOrEmpty()) genres else genres.filter { it.name?.contains(query, true) == true })
    }
}
