/*
 * Holds a genre's id, name and optional Picture and carries them between Android components as a
 * Parcelable. The Parcel constructor reads id, name and picture in the same order writeToParcel
 * writes them. The picture goes through writeParcelable, so a null picture reads back as null.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Genre(
        var id: Int = 0,
        var name: String? = null,
        var picture_urls: Picture? = null
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readParcelable<Picture>(Picture::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeParcelable(picture_urls, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Genre> = object : Parcelable.Creator<Genre> {
            override fun createFromParcel(source: Parcel): Genre = Genre(source)
            override fun newArray(size: Int): Array<Genre?> = arrayOfNulls(size)
        }
    }
}
