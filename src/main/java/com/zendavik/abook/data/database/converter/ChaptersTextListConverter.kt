package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.ChapterTextBook
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelList
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert the ChapterTextBook list to its ByteArray representative.
class ChaptersTextListConverter : TypeConverter<ByteArray, List<ChapterTextBook>>() {

    // Casting a ChapterTextBook list instance to its internal representation as a ByteArray.
    override fun getDBValue(model: List<ChapterTextBook>?): ByteArray {
        // A null list is stored as an empty array, not SQL NULL.
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a ChapterTextBook list.
    override fun getModelValue(data: ByteArray?): MutableList<ChapterTextBook> {
        // Never returns null. Null data or a null parse result gives an empty mutable list.
        return data?.toParcelList(ChapterTextBook.CREATOR)?.toMutableList() ?: mutableListOf()
    }
}
