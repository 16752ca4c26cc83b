/*
 * Loads the series of the author passed to the screen and hands them to SeriesView. Loading starts
 * on attach and runs again on each update call.
 */
package com.zendavik.abook.presentation.author.series

import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.repository.series.SeriesRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.showList
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.ListView
import javax.inject.Inject

interface SeriesView : ListView {
    fun updateSeries(series: List<Series>)
}

/** The series of the author ("author" extra) its screen was opened with. */
class SeriesPresenter @Inject constructor(private val repo: SeriesRepository) : BasePresenter<SeriesView>() {

    override fun attachToView(view: SeriesView) {
        super.attachToView(view)
        update()
    }

    fun update() {
        // With no attached view or no "author" extra, nothing loads and the progress bar is left
        // as it was.
        val author = view?.activityContext?.intent?.getParcelableExtra<Author>("author") ?: return
        // Clearing first disposes what was added before, such as an earlier load still running, so
        // it cannot overwrite this one.
        destroyDisposable.clear()
        view?.showProgresBar()
        repo.getSeries(author.id, 0).showList(view) { view?.updateSeries(it) }.addTo(destroyDisposable)
    }
}
