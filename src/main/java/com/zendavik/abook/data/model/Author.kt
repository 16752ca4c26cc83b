/*
 * Holds an author's id, name, description and picture, offers the name split into a first word and
 * the remainder, and lets the whole object be written to and rebuilt from an Android Parcel
 * through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Author(
        var id: Int = 0,
        var name: String? = null,
        var description: String? = null,
        var picture_urls: Picture? = null
) : Parcelable {

    // The name's first word and the rest
    val firstName: String? get() = name?.trim()?.substringBefore(' ')
    /**
     * The empty default makes a one-word name such as "Plato" give "" here rather than null; "Jane
     * Ann Doe" gives "Ann Doe", and a null name gives null.
     */
    val lastName: String? get() = name?.trim()?.substringAfter(' ', "")

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable<Picture>(Picture::class.java.classLoader)
    )

    /**
     * The write order id, name, description, picture must match the read order in the Parcel
     * constructor, or every later field is read into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(description)
        writeParcelable(picture_urls, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = object : Parcelable.Creator<Author> {
            override fun createFromParcel(source: Parcel): Author = Author(source)
            override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
        }
    }
}
