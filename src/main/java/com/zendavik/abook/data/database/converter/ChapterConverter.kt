package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelObject
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert Chapter to its ByteArray representative.
class ChapterConverter : TypeConverter<ByteArray, Chapter?>() {

    // Casting a Chapter object instance to its internal representation as a ByteArray.
    override fun getDBValue(model: Chapter?): ByteArray {
        // A null Chapter is stored as an empty array, not SQL NULL.
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a Chapter model.
    override fun getModelValue(data: ByteArray?): Chapter? {
        // An empty stored array is not null, so it still reaches toParcelObject.
        return data?.toParcelObject(Chapter.CREATOR)
    }
}
