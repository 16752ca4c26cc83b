/*
 * Loads publishers from the repository and pushes them to the attached view, handling the progress
 * bar and empty-state messages. The last full list is kept in currentList so that closing a search
 * can restore it, while search results replace only what is shown. update and search both clear
 * destroyDisposable first, so only the most recent request's subscription stays live. Attaching a
 * view starts a load at once.
 */
package com.zendavik.abook.presentation.publishers

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.zendavik.abook.R
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.repository.publishers.PublishersRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import javax.inject.Inject

class PublishersPresenter @Inject constructor(
    private val repo: PublishersRepository
) : BasePresenter<PublishersView>() {

    override fun attachToView(view: PublishersView) {
        super.attachToView(view)
        update()
    }

    /**
     * The last full list from update. It stays null until the first successful load, and until
     * then closeSearch does nothing.
     */
    var currentList: List<Publisher>? = null

    fun update() {

        // Dropping the previous load or search keeps a late result from overwriting this one.
        destroyDisposable.clear()
        view?.showProgresBar()


        repo.getPublishers()
            .delegateData(view)
            .subscribe({ data ->

                currentList = data.data
                view?.let {
                    it.updatePublishers(data.data)
                    it.hideProgresBar()
                    if (data.data.isNotEmpty()) {
                        it.hideEmpty()
                    } else {
                        // The empty-state text depends on whether the empty list came from the
                        // network or the database.
                        if (data.source == Data.Source.Network) {
                            it.showEmpty(SpannableStringBuilder("empty from network"))
                        } else {
                            it.showEmpty(SpannableStringBuilder("empty from database"))
                        }
                    }
                }
            }, { e ->
                view?.showMessage("error")
                view?.hideProgresBar()
                Error.logException(e)
            }, {

            })
            .addTo(destroyDisposable)
    }

    fun search(query: String) {
        destroyDisposable.clear()
        view?.onConnectionStateChanged(true)
        repo.searchPublishers(query)
            .subscribe({ data ->
                view?.let {
                    // The empty state is hidden first so results from an earlier empty search do
                    // not linger.
                    it.hideEmpty()
                    it.updatePublishers(data.data)
                    if (data.data.isEmpty()) {
                        // For no results, the message quotes the query, and getSpan highlights the
                        // quoted part.
                        it.showEmpty(
                            getSpan(
                                "За вашим запитом “" + query + "” нічого не знайдено. Будь ласка, переформулюйте запит .",
                                "“$query”"
                            )
                        )
                    } else {
                        it.hideEmpty()
                    }
                }
            }, {
                Error.parseError(it, view)
            })
            .addTo(destroyDisposable)
    }

    /**
     * Colours and bolds the first occurrence of spanText within text. spanText must occur in text,
     * because otherwise indexOf gives -1, which setSpan rejects. A view must be attached to supply
     * the colour context. For query "Abc", both spans cover the 5 characters of "“Abc”".
     */
    fun getSpan(text: String, spanText: String): SpannableStringBuilder {
        val fcs =
            ForegroundColorSpan(ContextCompat.getColor(view?.activityContext!!, R.color.blackWhite))
        val bss = StyleSpan(Typeface.BOLD)
        val spannable = SpannableStringBuilder(text)
        val startIndex = text.indexOf(spanText)
        spannable.setSpan(fcs,
            startIndex,
            startIndex + spanText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(bss,
            startIndex,
            startIndex + spanText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannable
    }

    fun closeSearch() {
        // The full list is restored only when a view is attached and a load has succeeded.
        if(view != null && currentList != null){
            view?.let {
                it.hideEmpty()
                it.updatePublishers(currentList!!)
            }
        }
    }
}
