package com.zendavik.abook.data.repository.review

import com.zendavik.abook.data.model.auth.Review
import io.reactivex.Single

/**
 * Reads reviews and sends new or changed ones, each as a Single.
 */
interface ReviewRepository {
    fun getReview(id: String): Single<Review>
    fun getReviews(bookId: Int, offset: Int): Single<List<Review>>
    fun review(review: Review): Single<Review>
    fun updateReview(review: Review): Single<Review>
}
