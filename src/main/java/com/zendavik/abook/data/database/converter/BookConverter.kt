package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelObject
import com.raizlabs.android.dbflow.converter.TypeConverter
import timber.log.Timber

// Converter containing the methods which are help us to convert Book to its ByteArray representative.
class BookConverter : TypeConverter<ByteArray, Book?>() {

    // Casting a Book object instance to its internal representation as a ByteArray.
    override fun getDBValue(model: Book?): ByteArray {
        // A null Book is stored as an empty array, not SQL NULL.
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a Book model.
    override fun getModelValue(data: ByteArray?): Book? {
        // The template prints the array's type and hash, not its bytes. An empty stored array is
        // not null, so it still reaches toParcelObject.
        Timber.d("getModelValue -> data = $data")
        return data?.toParcelObject(Book.CREATOR)
    }
}
