/*
 * Carries a narrator's id, name, description and optional picture set, and flattens them into an
 * Android Parcel in declaration order. The Parcel constructor reads the fields back in exactly
 * that order, so writeToParcel and the constructor must always change together.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Narrators(
        var id: Int = 0,
        var name: String? = null,
        var description: String? = null,
        var picture_urls: Picture? = null
) : Parcelable {

    /**
     * A null picture_urls round-trips as null, because writeParcelable writes a null marker that
     * readParcelable turns back into null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable<Picture>(Picture::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(description)
        writeParcelable(picture_urls, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Narrators> = object : Parcelable.Creator<Narrators> {
            override fun createFromParcel(source: Parcel): Narrators = Narrators(source)
            override fun newArray(size: Int): Array<Narrators?> = arrayOfNulls(size)
        }
    }
}
