package com.zendavik.abook.extension

import android.app.Activity
import android.text.SpannableStringBuilder
import android.view.Menu
import com.zendavik.abook.R
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.mvp.ListView
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/** The book type a catalogue screen lists: its "bookType" extra, else the type of the Home tab it came from. */
val Activity.listBookType: BookType
    get() = intent.getSerializableExtra("bookType") as? BookType ?: previousTabBookType ?: BookType.AUDIOBOOK

/** Adds the sort entry to a menu whose fragments may have cleared it. */
fun Activity.addSortItem(menu: Menu) {
    if (menu.findItem(R.id.action_sort) == null) menuInflater.inflate(R.menu.menu_sort, menu)
}

/** Hands each list to [show]; [view] shows progress until the server answers and the empty text when its list is empty. */
fun <T> Flowable<Data<List<T>>>.showList(view: ListView?, show: (List<T>) -> Unit): Disposable =
    delegateData(view).subscribe({ data ->
        show(data.data)
        if (data.source == Data.Source.Network || data.error != null) view?.hideProgresBar()
        if (data.data.isNotEmpty()) view?.hideEmpty()
        else if (data.source == Data.Source.Network) view?.run { showEmpty(SpannableStringBuilder(activityContext.getString(R.string.empty_list))) }
    }, { e ->
        view?.hideProgresBar()
        Error.parseError(e, view)
    })
