/*
 * A Gson deserializer that walks a nested JSON array depth-first and adds each section before its
 * children, so the flat list keeps reading order.
 */
package com.zendavik.abook.data.model.jsonAdapters

import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.data.model.app.Section
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

// Reads a book's table of contents, a tree of sections with their "children", as a flat list with each section's level
class SectionJsonAdapter : JsonDeserializer<List<Section?>> {

    /**
     * Starts at level 0 with a fresh list, which the recursion then fills in place.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Section?> =
            mutableListOf<Section?>().also { addSections(json, 0, context, it) }

    private fun addSections(json: JsonElement?, level: Int, context: JsonDeserializationContext, list: MutableList<Section?>) {
        // A missing or non-array "children" value ends this branch, so leaf sections need no such
        // key; a non-array root gives an empty list.
        if (json == null || !json.isJsonArray) return
        for (element in json.asJsonArray) {
            // Each array element must be a JSON object; asJsonObject throws on anything else.
            val obj = element.asJsonObject
            list.add(Section(
                    title = obj.get("title")?.takeIf { !it.isJsonNull }?.asString,
                    level = level,
                    chapter = context.deserialize<Chapter>(obj.get("chapter"), Chapter::class.java)))
            // For [A{children:[B]}, C] this yields A at level 0, B at level 1, then C at level 0.
            addSections(obj.get("children"), level + 1, context, list)
        }
    }
}
