package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.Gradient
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelObject
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert Gradient to its ByteArray representative.
class GradientConverter : TypeConverter<ByteArray, Gradient?>() {

    // Casting a Gradient object instance to its internal representation as a ByteArray.
    override fun getDBValue(model: Gradient?): ByteArray {
        // A null Gradient is stored as an empty array, not SQL NULL.
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a Gradient model.
    override fun getModelValue(data: ByteArray?): Gradient? {
        // An empty stored array is not null, so it still reaches toParcelObject.
        return data?.toParcelObject(Gradient.CREATOR)
    }
}
