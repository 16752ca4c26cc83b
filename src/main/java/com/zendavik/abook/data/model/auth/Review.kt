/*
 * Holds a book review's id, book id, text, rating and creation time, and parcels them as int, int,
 * string, int, long, the order the Parcel constructor reads them back in.
 */
package com.zendavik.abook.data.model.auth

import android.os.Parcel
import android.os.Parcelable

data class Review(
        var id: Int = 0,
        var book_id: Int = 0,
        var text: String = "",
        var rating: Int = 0,
        var created_at: Long = 0
) : Parcelable {

    /**
     * readString can return null, so text falls back to an empty string to keep its non-null type.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readString() ?: "", source.readInt(), source.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(book_id)
        writeString(text)
        writeInt(rating)
        writeLong(created_at)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Review> = object : Parcelable.Creator<Review> {
            override fun createFromParcel(source: Parcel): Review = Review(source)
            override fun newArray(size: Int): Array<Review?> = arrayOfNulls(size)
        }
    }
}
