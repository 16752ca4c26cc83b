/*
 * Parcels a section's title, level, book_id, chapter and id in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.zendavik.abook.data.model.app

import android.os.Parcel
import android.os.Parcelable
import com.zendavik.abook.data.model.Chapter

// A section of a book's table of contents, pointing at the chapter it starts in
data class Section(
        var title: String? = null,
        var level: Int = 0,
        var book_id: Int? = null,
        var chapter: Chapter? = null,
        var id: Long = 0
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readParcelable<Chapter>(Chapter::class.java.classLoader),
            source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeInt(level)
        // book_id is nullable, so it goes through writeValue and readValue, which carry null;
        // level and id are plain numbers and use writeInt and writeLong.
        writeValue(book_id)
        writeParcelable(chapter, 0)
        writeLong(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {
            override fun createFromParcel(source: Parcel): Section = Section(source)
            override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
        }
    }
}
