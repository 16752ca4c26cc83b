/*
 * Holds three optional image strings for one picture at different sizes and parcels them in small,
 * thumbnail, main order, which the Parcel constructor reads back in turn. getMainIcon picks by
 * screen density and then falls back through the others: at density 1.5 with thumbnail null it
 * returns main, and with all three null it returns null.
 */
package com.zendavik.abook.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

data class Picture(
        var small: String? = null,
        var thumbnail: String? = null,
        var main: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(small)
        writeString(thumbnail)
        writeString(main)
    }

    override fun describeContents() = 0

    // The large picture on dense screens, the thumbnail otherwise
    fun getMainIcon(context: Context): String? =
        (if (context.resources.displayMetrics.density >= 2f) main else thumbnail) ?: main ?: thumbnail ?: small

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Picture> = object : Parcelable.Creator<Picture> {
            override fun createFromParcel(source: Parcel): Picture = Picture(source)
            override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
        }
    }
}
