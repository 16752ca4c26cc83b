/*
 * Each author's series list is one JSON string under the key "author" followed by the id, written
 * whole by setSeries and read back by getSeries.
 */
package com.zendavik.abook.data.repository.series.storage

import android.content.Context
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Series
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raizlabs.android.dbflow.config.FlowManager
import io.reactivex.Single

// An author's series, kept as JSON in the app's private preferences
class SeriesLocalStorage : SeriesStorage.Local {

    private val prefs get() = FlowManager.getContext().getSharedPreferences("series", Context.MODE_PRIVATE)

    override fun getSeries(authorId: Int, offset: Int): Single<List<Series>> = Single.fromCallable {
        // A missing key parses as "[]", an empty list; drop(offset) then skips items already
        // loaded, so offset 20 over 15 stored gives an empty list.
        Gson().fromJson<List<Series>>(prefs.getString("author$authorId", "[]"), object : TypeToken<List<Series>>() {}.type).drop(offset)
    }

    override fun setSeries(author: Author, series: List<Series>) {
        // Replaces the author's whole list; apply writes in the background.
        prefs.edit().putString("author${author.id}", Gson().toJson(series)).apply()
    }
}
