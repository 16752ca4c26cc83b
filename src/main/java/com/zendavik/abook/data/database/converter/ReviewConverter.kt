package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelObject
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert Review to its ByteArray representative.
class ReviewConverter : TypeConverter<ByteArray, Review>() {

    // Casting a Review object instance to its internal representation as a ByteArray.
    override fun getDBValue(model: Review?): ByteArray {
        // A null Review is stored as an empty array, not SQL NULL.
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a Review model.
    override fun getModelValue(data: ByteArray?): Review? {
        // An empty stored array is not null, so it still reaches toParcelObject.
        return data?.toParcelObject(Review.CREATOR)
    }
}
