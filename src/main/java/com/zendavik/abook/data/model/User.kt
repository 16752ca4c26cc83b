/*
 * Holds a user's profile fields and several token strings, all optional, and makes them Parcelable
 * by writing the id first and the eight strings after it in declaration order. The Parcel
 * constructor mirrors that order field by field, so a new field must go at the same position in
 * both.
 */
package com.zendavik.abook.data.model

import android.os.Parcel
import android.os.Parcelable

data class User(
        var id: Long? = null,
        var name: String? = null,
        var email: String? = null,
        var facebook_name: String? = null,
        var api_token: String? = null,
        var awsToken: String? = null,
        var aws_sub: String? = null,
        var aws_email: String? = null,
        var aws_password: String? = null
) : Parcelable {

    /**
     * The id uses readValue and writeValue rather than readLong and writeLong so that a null Long
     * survives the round trip as null.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(id)
        writeString(name)
        writeString(email)
        writeString(facebook_name)
        writeString(api_token)
        writeString(awsToken)
        writeString(aws_sub)
        writeString(aws_email)
        writeString(aws_password)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User = User(source)
            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
