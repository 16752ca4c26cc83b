/*
 * Sends a new or an edited review through ReviewRepository and reports the outcome to an
 * AuthView<Review>. Both paths share send(). On success it passes the book id and rating to logger
 * and appsFlyerManager before calling view.onSuccess. Any failure reaches view.onError as a parsed
 * Error.
 */
package com.zendavik.abook.presentation.review

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.FbLogger
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.data.repository.review.ReviewRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.presentation.auth.AuthView
import io.reactivex.Single
import javax.inject.Inject

/** Sends a new or an edited review of a book. */
class ReviewPresenter @Inject constructor(
    private val reviewRepository: ReviewRepository,
    private val logger: FbLogger
) : BasePresenter<AuthView<Review>>() {

    /**
     * Set by field injection after the constructor runs, so it is filled only once the factory or
     * injector has finished.
     */
    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    fun review(review: Review) = send(reviewRepository.review(review))

    fun updateReview(review: Review) = send(reviewRepository.updateReview(review))

    private fun send(request: Single<Review>) {
        request.subscribe({
            logger.rated(it.book_id, it.rating)
            appsFlyerManager.sendRateEvent(it.book_id, it.rating)
            view?.onSuccess(it)
        }, { view?.onError(Error.parseError(it)) })
            .addTo(destroyDisposable)
    }
}
