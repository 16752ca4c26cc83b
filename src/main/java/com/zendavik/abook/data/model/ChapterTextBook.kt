/*
 * Holds a text chapter's index, title, progress values and owning book id, and moves them between
 * Android components as a Parcelable. Each nullable number travels through writeValue and
 * readValue, which record null separately, while chapterTextId and title use plain long and string
 * slots.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterTextBook(
        var chapterTextId: Long = 0,
        var index: Int? = null,
        var title: String? = null,
        var globalProgressWeight: Double? = null,
        var localProgress: Double? = null,
        var book_id: Int? = null
) : Parcelable {

    /**
     * Reads in the exact order writeToParcel writes: Long, Int?, String, Double?, Double?, Int?. A
     * mismatch would shift every later field.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Double::class.java.classLoader) as Double?,
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(chapterTextId)
        writeValue(index)
        writeString(title)
        writeValue(globalProgressWeight)
        writeValue(localProgress)
        writeValue(book_id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChapterTextBook> = object : Parcelable.Creator<ChapterTextBook> {
            override fun createFromParcel(source: Parcel): ChapterTextBook = ChapterTextBook(source)
            override fun newArray(size: Int): Array<ChapterTextBook?> = arrayOfNulls(size)
        }
    }
}
