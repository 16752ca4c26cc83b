/*
 * Carries a series' id, name, description, picture set and a locally held gradient, and writes
 * them to an Android Parcel in field order so the Parcel constructor can read them back one by
 * one. Both nested objects are parcelled with their own class loaders and may be null.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Series(
        var id: Int = 0,
        var name: String? = null,
        var description: String? = null,
        var picture_urls: Picture? = null,
        var local_gradient: Gradient? = null
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable<Picture>(Picture::class.java.classLoader),
            source.readParcelable<Gradient>(Gradient::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(description)
        writeParcelable(picture_urls, 0)
        // Written last, so it must stay the last read in the Parcel constructor.
        writeParcelable(local_gradient, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Series> = object : Parcelable.Creator<Series> {
            override fun createFromParcel(source: Parcel): Series = Series(source)
            override fun newArray(size: Int): Array<Series?> = arrayOfNulls(size)
        }
    }
}
