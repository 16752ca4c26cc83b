/*
 * Declares the two sides a review repository reads from: a local side that only stores the user's
 * own review, and a remote side that fetches, lists, adds and updates reviews.
 */
package com.zendavik.abook.data.repository.review.storage

import com.zendavik.abook.data.model.auth.Review
import io.reactivex.Completable
import io.reactivex.Single

interface ReviewStorage {

    interface Local {
        fun setMyReview(review: Review): Completable
    }

    interface Remote {
        fun getReview(id: String): Single<Review>
        fun getReviews(bookId: Int, offset: Int): Single<List<Review>>
        fun addReview(review: Review): Single<Review>
        fun updateReview(review: Review): Single<Review>
    }
}
