package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.Picture
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelObject
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert Picture to its ByteArray representative.
class PictureConverter : TypeConverter<ByteArray, Picture?>() {

    // Casting a Picture object instance to its internal representation as a ByteArray.
    override fun getDBValue(model: Picture?): ByteArray {
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a Picture model.
    override fun getModelValue(data: ByteArray?): Picture? {
        return data?.toParcelObject(Picture.CREATOR)
    }
}
