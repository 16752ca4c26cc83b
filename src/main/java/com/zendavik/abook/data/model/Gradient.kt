/*
 * Holds four Int values named color1 to color4 and passes them between Android components as a
 * Parcelable. None can be null, so each is a plain writeInt, and the Parcel constructor reads them
 * back in the same order, which must stay aligned with writeToParcel.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class Gradient(
        var color1: Int = 0,
        var color2: Int = 0,
        var color3: Int = 0,
        var color4: Int = 0
) : Parcelable {

    constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readInt(), source.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(color1)
        writeInt(color2)
        writeInt(color3)
        writeInt(color4)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gradient> = object : Parcelable.Creator<Gradient> {
            override fun createFromParcel(source: Parcel): Gradient = Gradient(source)
            override fun newArray(size: Int): Array<Gradient?> = arrayOfNulls(size)
        }
    }
}
