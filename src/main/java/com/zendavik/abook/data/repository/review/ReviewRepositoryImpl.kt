/*
 * Reads go to the server only, while new and updated reviews are sent to the server first and the
 * returned review is then stored on the device.
 */
package com.zendavik.abook.data.repository.review

import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.data.repository.review.storage.ReviewStorage
import com.zendavik.abook.extension.applySchedulers
import io.reactivex.Single

class ReviewRepositoryImpl(
    val remote: ReviewStorage.Remote,
    val local: ReviewStorage.Local
) : ReviewRepository {

    override fun getReview(id: String): Single<Review> = remote.getReview(id).applySchedulers()

    override fun getReviews(bookId: Int, offset: Int): Single<List<Review>> = remote.getReviews(bookId, offset).applySchedulers()

    /**
     * The review the server returns, not the one passed in, is stored and emitted, and only after
     * the local update completes; a local failure fails the whole Single.
     */
    override fun review(review: Review): Single<Review> =
        remote.addReview(review).flatMap { local.setMyReview(it).toSingleDefault(it) }.applySchedulers()

    override fun updateReview(review: Review): Single<Review> =
        remote.updateReview(review).flatMap { local.setMyReview(it).toSingleDefault(it) }.applySchedulers()
}
