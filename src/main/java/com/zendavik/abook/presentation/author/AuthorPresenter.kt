/*
 * Fills an author or narrator page. attachToView reads the Author under "author" and the Narrators
 * under "narrator" from the activity's intent, shows at once what each already carries, then
 * fetches details by id and shows them again; only the author request reports series. Both
 * subscriptions go into destroyDisposable, and failures are passed to Error.parseError with the
 * current view.
 */
package com.zendavik.abook.presentation.author

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Picture
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.repository.author.AuthorRepository
import com.zendavik.abook.data.repository.narrator.NarratorRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.BaseView
import javax.inject.Inject

interface AuthorView : BaseView {
    fun showPerson(name: String?, description: String?, picture: Picture?)
    fun showSeries(series: List<Series>)
}

/** The page of the author ("author" extra) or narrator ("narrator" extra) its screen was opened with. */
class AuthorPresenter @Inject constructor(
    private val authorRepository: AuthorRepository,
    private val narratorRepository: NarratorRepository
) : BasePresenter<AuthorView>() {

    override fun attachToView(view: AuthorView) {
        super.attachToView(view)
        // If both extras are present, both branches run and whichever response arrives last fills
        // the header.
        view.activityContext.intent.getParcelableExtra<Author>("author")?.let { author ->
            view.showPerson(author.name, author.description, author.picture_urls)
            authorRepository.getDetailAuthor(author.id)
                .delegateData(view)
                .subscribe({ data ->
                    with(data.data.author) { this@AuthorPresenter.view?.showPerson(name, description, picture_urls) }
                    // A null series list becomes empty, which hides the series button.
                    this.view?.showSeries(data.data.series.orEmpty().toList())
                }, { Error.parseError(it, this.view) })
                .addTo(destroyDisposable)
        }
        view.activityContext.intent.getParcelableExtra<Narrators>("narrator")?.let { narrator ->
            view.showPerson(narrator.name, narrator.description, narrator.picture_urls)
            narratorRepository.getDetailNarrator(narrator.id)
                .delegateData(view)
                .subscribe({ data ->
                    with(data.data.narrator) { this@AuthorPresenter.view?.showPerson(name, description, picture_urls) }
                }, { Error.parseError(it, this.view) })
                .addTo(destroyDisposable)
        }
    }
}
