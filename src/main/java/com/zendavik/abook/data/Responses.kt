/*
 * Data classes the API replies parse into, mostly one-field wrappers around models or lists.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.model.User
import com.zendavik.abook.data.model.app.Shelf

// Bodies of the REST API's replies
data class AuthResponse(val user: User)

data class BookResponse(val book: Book)

/**
 * List replies default to an empty list rather than null.
 */
data class BooksListResponse(val books: List<Book> = listOf())

data class ShelvesListResponse(val shelves: List<Shelf> = listOf())

data class AuthorResponse(val author: Author, val series: Collection<Series>? = null)

data class AuthorsListResponse(val authors: List<Author> = listOf())

data class NarratorResponse(val narrator: Narrators)

/**
 * Both fields default to null, as do the fields of the version and code-check replies below.
 */
data class GiftLinkResponse(val can_buy: Boolean? = null, val short_link: String? = null)

data class VersionResponse(val message: String? = null)

/**
 * Enum constant names, spelling included, must match the strings the server sends for a code's
 * type.
 */
enum class CodeType { REFERAL, SALE, GIFT }

data class PromotionCodeValidation(
        var type: CodeType? = null,
        var book_id: Int? = null,
        var code: String? = null,
        var can_buy: Boolean? = null
)

// The JSON inside the AWS Lambda getLink reply: a signed content link or an error
data class LinkLambdaBody(val url: String? = null, val error: String? = null)
