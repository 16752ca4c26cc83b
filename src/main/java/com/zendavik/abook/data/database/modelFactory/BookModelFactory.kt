/*
 * Builds DBFlow queries and column-value sets for books at two levels of detail. selectPreviewBook
 * reads only the columns in previewColumns, so fields outside that list, such as description, are
 * left unset. selectDetailBook reads every column. The two save functions each return a lambda
 * that turns a book into column assignments. The detail one spreads the preview assignments and
 * appends the detail-only columns, so saving a list book leaves description or sample untouched,
 * while saving a detail overwrites them.
 */
package com.zendavik.abook.data.database.modelFactory

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Book_Table
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select

// The columns a book card in a list needs
private val previewColumns = arrayOf(
        Book_Table.id, Book_Table.title, Book_Table.year, Book_Table.purchase_id, Book_Table.reward_purchase_id,
        Book_Table.duration, Book_Table.created_at, Book_Table.reviews_count, Book_Table.rating, Book_Table.marketPrice,
        Book_Table.price, Book_Table.old_price, Book_Table.price_uah, Book_Table.old_price_uah, Book_Table.featured,
        Book_Table.hold, Book_Table.presale, Book_Table.picture_urls, Book_Table.progress, Book_Table.featured_priority,
        Book_Table.size, Book_Table.fragment, Book_Table.bookType, Book_Table.uploadsCount)

/**
 * Use for lists; a book loaded this way lacks its detail fields.
 */
fun selectPreviewBook(): Select = SQLite.select(*previewColumns)

/**
 * An empty column list selects all columns, as SELECT *.
 */
fun selectDetailBook(): Select = SQLite.select()

// Column values of a book from a list: saving them keeps the detail columns the book already has
fun previewBookSaveModel(): (Book) -> Array<out SQLOperator> = { book ->
    arrayOf(
            Book_Table.id.eq(book.id), Book_Table.title.eq(book.title), Book_Table.year.eq(book.year),
            Book_Table.purchase_id.eq(book.purchase_id), Book_Table.reward_purchase_id.eq(book.reward_purchase_id),
            Book_Table.duration.eq(book.duration), Book_Table.created_at.eq(book.created_at),
            Book_Table.reviews_count.eq(book.reviews_count), Book_Table.rating.eq(book.rating),
            Book_Table.price.eq(book.price), Book_Table.old_price.eq(book.old_price), Book_Table.price_uah.eq(book.price_uah),
            Book_Table.old_price_uah.eq(book.old_price_uah), Book_Table.featured.eq(book.featured),
            Book_Table.hold.eq(book.hold), Book_Table.presale.eq(book.presale), Book_Table.picture_urls.eq(book.picture_urls),
            Book_Table.progress.eq(book.progress), Book_Table.featured_priority.eq(book.featured_priority),
            Book_Table.size.eq(book.size), Book_Table.fragment.eq(book.fragment), Book_Table.bookType.eq(book.bookType),
            Book_Table.uploadsCount.eq(book.uploadsCount))
}

// Column values of a book's detail: the preview columns and the ones only the detail carries
fun detailBookSaveModel(): (Book) -> Array<out SQLOperator> = { book ->
    arrayOf(*previewBookSaveModel()(book),
            Book_Table.second_year.eq(book.second_year), Book_Table.description.eq(book.description),
            Book_Table.marketPrice.eq(book.marketPrice), Book_Table.my_review.eq(book.my_review), Book_Table.sample.eq(book.sample),
            Book_Table.text_sample.eq(book.text_sample), Book_Table.book_texts.eq(book.book_texts))
}
