/*
 * Serves reviews over the network by handing each call straight to the Review API, with no caching
 * or mapping of its own.
 */
package com.zendavik.abook.data.repository.review.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.auth.Review
import io.reactivex.Single

class ReviewRemoteStorage(private val api: Api.Review) : ReviewStorage.Remote {

    override fun getReview(id: String): Single<Review> = api.getReview(id)

    override fun getReviews(bookId: Int, offset: Int): Single<List<Review>> = api.getReviews(bookId, offset)

    override fun addReview(review: Review): Single<Review> = api.addReview(review)

    /**
     * The review's own id goes as the separate id argument, next to the full review as the body.
     */
    override fun updateReview(review: Review): Single<Review> = api.updateReview(review.id, review)
}
