package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.TextFile
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelList
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert the TextFile list to its ByteArray representative.
class BookTextsListConverter : TypeConverter<ByteArray, List<TextFile>>() {

    // Casting a TextFile list instance to its internal representation as a ByteArray.
    override fun getDBValue(model: List<TextFile>?): ByteArray {
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a TextFile list.
    override fun getModelValue(data: ByteArray?): MutableList<TextFile> {
        return data?.toParcelList(TextFile.CREATOR)?.toMutableList() ?: mutableListOf()
    }
}
