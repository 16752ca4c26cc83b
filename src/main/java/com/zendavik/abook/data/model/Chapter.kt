/*
 * Holds one chapter record as a mutable data class and lets it cross Android component boundaries
 * as a Parcelable. The secondary constructor must read fields in the same order writeToParcel
 * writes them, so adding or moving a field means editing both.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Chapter(
        var id: Long = 0,
        var title: String? = null,
        var url: String? = null,
        var duration: Long = 0,
        var size: Long = 0,
        var sample: Boolean = false,
        var as_part_of_book: Boolean = false,
        var book_id: Int? = null
) : Parcelable {

    /**
     * Booleans come back true only when the stored int is 1. book_id goes through readValue, so a
     * null written by writeValue stays null instead of becoming 0.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readLong(),
            source.readInt() == 1,
            source.readInt() == 1,
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(title)
        writeString(url)
        writeLong(duration)
        writeLong(size)
        writeInt(if (sample) 1 else 0)
        writeInt(if (as_part_of_book) 1 else 0)
        writeValue(book_id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chapter> = object : Parcelable.Creator<Chapter> {
            override fun createFromParcel(source: Parcel): Chapter = Chapter(source)
            override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
        }
    }
}
