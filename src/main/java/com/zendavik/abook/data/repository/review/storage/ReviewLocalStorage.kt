package com.zendavik.abook.data.repository.review.storage

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Book_Table
import com.zendavik.abook.data.model.auth.Review
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Completable

// The user's own review is kept with the book it is about
class ReviewLocalStorage : ReviewStorage.Local {

    override fun setMyReview(review: Review): Completable = Completable.fromAction {
        SQLite.update(Book::class.java).set(Book_Table.my_review.eq(review)).where(Book_Table.id.eq(review.book_id)).execute()
    }
}
