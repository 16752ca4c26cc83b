/*
 * Holds a compilation's id, name, description, pictures, gradient and priority, and passes it
 * between Android components as a Parcelable. Picture and Gradient are written as nested
 * Parcelables along with their class names, so reading needs their class loaders. A null nested
 * value is written as a null marker and reads back as null.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Compilation(
        var id: Int = 0,
        var name: String? = null,
        var description: String? = null,
        var picture_urls: Picture? = null,
        var local_gradient: Gradient? = null,
        var priority: Int? = null
) : Parcelable {

    /**
     * Field order must mirror writeToParcel. priority uses readValue so that a null priority
     * survives.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readParcelable<Picture>(Picture::class.java.classLoader),
            source.readParcelable<Gradient>(Gradient::class.java.classLoader),
            source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(description)
        writeParcelable(picture_urls, 0)
        writeParcelable(local_gradient, 0)
        writeValue(priority)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Compilation> = object : Parcelable.Creator<Compilation> {
            override fun createFromParcel(source: Parcel): Compilation = Compilation(source)
            override fun newArray(size: Int): Array<Compilation?> = arrayOfNulls(size)
        }
    }
}
