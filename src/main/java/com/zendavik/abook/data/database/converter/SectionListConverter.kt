package com.zendavik.abook.data.database.converter

import com.zendavik.abook.data.model.app.Section
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelList
import com.raizlabs.android.dbflow.converter.TypeConverter

// Converter containing the methods which are help us to convert the Section list to its ByteArray representative.
class SectionListConverter : TypeConverter<ByteArray, List<Section>>() {

    // Casting a Section list instance to its internal representation as a ByteArray.
    override fun getDBValue(model: List<Section>?): ByteArray {
        return model?.toByteArray() ?: byteArrayOf()
    }

    // Casting a BIN data to its object value as a Section list.
    override fun getModelValue(data: ByteArray?): MutableList<Section> {
        return data?.toParcelList(Section.CREATOR)?.toMutableList() ?: mutableListOf()
    }
}
