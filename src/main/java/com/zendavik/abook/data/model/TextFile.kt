/*
 * Parcels the file's type and url as two strings, type first; the Parcel constructor reads them in
 * the same order, and either may be null.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

// A text file of an e-book (its format and where it is served)
data class TextFile(
        var type: String? = null,
        var url: String? = null
) : Parcelable {

    /**
     * Swapping these two reads would put the url into type.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(url)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextFile> = object : Parcelable.Creator<TextFile> {
            override fun createFromParcel(source: Parcel): TextFile = TextFile(source)
            override fun newArray(size: Int): Array<TextFile?> = arrayOfNulls(size)
        }
    }
}
