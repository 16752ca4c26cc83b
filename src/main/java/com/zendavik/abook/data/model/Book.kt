/*
 * Defines the book model, which the app moves along three paths. Gson fills it from server JSON,
 * using the annotations on the constructor parameters to rename keys and to parse sections with a
 * custom adapter. DBFlow supplies the locally stored chapters through a one-to-many query keyed on
 * id. Android's Parcelable machinery flattens and rebuilds the book for passing between
 * components. The Parcel constructor and writeToParcel must stay in lockstep field by field, and
 * CREATOR is the entry point the framework uses to reach that constructor.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.Section
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.data.model.jsonAdapters.SectionJsonAdapter
import com.zendavik.abook.extension.isPurchased
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.kotlinextensions.oneToMany
import com.raizlabs.android.dbflow.sql.language.SQLite

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can use it, leaving defaults such as bookType AUDIOBOOK or uploadsCount 0 for keys absent from
 * the JSON. Only these parameters take part in the generated equals, hashCode and copy, so
 * localChapters is ignored when two books are compared. Genres are read from either a "genre" or a
 * "genres" key.
 */
data class Book(
        var id: Int = 0,

        var title: String? = null,

        var year: String? = null,

        var second_year: String? = null,

        var purchase_id: String? = null,

        var reward_purchase_id: String? = null,

        var duration: Long? = null,

        var description: String? = null,

        var created_at: Long? = null,

        var reviews_count: Long? = null,

        var rating: Int? = null,

        var marketPrice: String? = null,

        var price: Float? = null,

        var old_price: Float? = null,

        var price_uah: Float? = null,

        var old_price_uah: Float? = null,

        var featured: Boolean? = false,

        @SerializedName("is_hold")
        var hold: Boolean? = false,

        var presale: Boolean? = false,

        var picture_urls: Picture? = null,

        var my_review: Review? = null,

        var progress: Float? = null,

        var bought: Boolean? = false,

        var sample: Chapter? = null,

        var text_sample: String? = null,

        var authors: List<Author?>? = null,

        var narrators: List<Narrators?>? = null,

        @SerializedName(value = "genre", alternate = ["genres"])
        var genres: List<Genre?>? = null,

        var publisher: Publisher? = null,

        var compilations: List<Compilation?>? = null,

        var chapters: List<Chapter?>? = null,

        var chaptersText: List<ChapterTextBook?>? = null,

        @JsonAdapter(SectionJsonAdapter::class)
        var sections: List<Section?>? = null,

        var featured_priority: Int? = null,

        var size: Long? = null,

        var fragment: Boolean? = false,

        @SerializedName("type")
        var bookType: BookType = BookType.AUDIOBOOK,

        @SerializedName("associated_book")
        var associatedBook: Book? = null,

        var book_texts: List<TextFile>? = null,

        @SerializedName("uploads_count")
        var uploadsCount: Int = 0
) : Parcelable {

    // Chapters of this book stored in the local database
    var localChapters by oneToMany { SQLite.select().from(Chapter::class.java).where(Chapter_Table.book_id_id.eq(id)) }


    // Rebuilds a book by reading values in exactly the order writeToParcel wrote them. Parcel
    // stores no field names, so inserting, removing or reordering a read shifts every later value
    // into the wrong parameter. Nullable boxed values come through readValue, so a written null
    // returns as null, and the nested associatedBook is rebuilt through Book's CREATOR.
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readParcelable<Picture>(Picture::class.java.classLoader),
            source.readParcelable<Review>(Review::class.java.classLoader),
            source.readValue(Int::class.java.classLoader) as Float?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readParcelable<Chapter>(Chapter::class.java.classLoader),
            source.readString(),
            source.createTypedArrayList(Author.CREATOR),
            source.createTypedArrayList(Narrators.CREATOR),
            source.createTypedArrayList(Genre.CREATOR),
            source.readParcelable<Publisher>(Publisher::class.java.classLoader),
            source.createTypedArrayList(Compilation.CREATOR),
            source.createTypedArrayList(Chapter.CREATOR),
            source.createTypedArrayList(ChapterTextBook.CREATOR),
            source.createTypedArrayList(Section.CREATOR),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString()?.let { BookType.valueOf(it) } ?: BookType.AUDIOBOOK,
            source.readParcelable<Book>(Book::class.java.classLoader),
            source.createTypedArrayList(TextFile.CREATOR),
            source.readValue(Int::class.java.classLoader) as Int
    )

    // Writes every constructor field once, in the sequence the Parcel constructor reads, so a new
    // field must go at the same position in both. writeValue is used for nullable numbers and
    // flags because it records a type tag and preserves null, while the non-null id uses plain
    // writeInt.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(year)
        writeString(second_year)
        writeString(purchase_id)
        writeString(reward_purchase_id)
        writeValue(duration)
        writeString(description)
        writeValue(created_at)
        writeValue(reviews_count)
        writeValue(rating)
        writeString(marketPrice)
        writeValue(price)
        writeValue(old_price)
        writeValue(price_uah)
        writeValue(old_price_uah)
        writeValue(featured)
        writeValue(hold)
        writeValue(presale)
        writeParcelable(picture_urls, 0)
        writeParcelable(my_review, 0)
        writeValue(progress)
        writeValue(bought)
        writeParcelable(sample, 0)
        writeString(text_sample)
        // Each typed list is written as a count followed by its elements, or as a marker for a
        // null list. The read side matches this with createTypedArrayList and the element type's
        // CREATOR.
        writeTypedList(authors)
        writeTypedList(narrators)
        writeTypedList(genres)
        writeParcelable(publisher, 0)
        writeTypedList(compilations)
        writeTypedList(chapters)
        writeTypedList(chaptersText)
        writeTypedList(sections)
        writeValue(featured_priority)
        writeValue(size)
        writeValue(fragment)
        // The enum goes out as its name, so reading it back with valueOf depends on the constant
        // names staying the same; renaming a BookType constant breaks books that were already
        // parcelled.
        writeString(bookType.name)
        // A nested book is flattened recursively through its own writeToParcel, so a chain of
        // associated books is written in full.
        writeParcelable(associatedBook, 0)
        writeTypedList(book_texts)
        writeValue(uploadsCount)
    }

    // Zero declares that the parcel carries no file descriptors.
    override fun describeContents() = 0

    // Includes associatedBook, which formats through this same method, and the result of the
    // isPurchased extension; genres are shown by name only.
    override fun toString(): String = "Book(id=$id, title=$title, type=$bookType, associatedBook=$associatedBook, isPurchased = ${isPurchased()}, marketPrice=$marketPrice, purchase_id=$purchase_id, genres=${genres?.map { it?.name }})"


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Book> = object : Parcelable.Creator<Book> {
            override fun createFromParcel(source: Parcel): Book = Book(source)
            // Returns an array of nulls of the requested length, for use when the framework
            // unparcels an array of books.
            override fun newArray(size: Int): Array<Book?> = arrayOfNulls(size)
        }
    }
}
