/*
 * Builds a PopupMenu with every SortActions value, checks the current one, and reports the picked
 * value through onSort; show() displays it.
 */
package com.zendavik.abook.presentation.book.list

import android.view.View
import androidx.annotation.StringRes
import android.widget.PopupMenu
import com.zendavik.abook.R
import com.zendavik.abook.data.repository.book.BookRepository

/** The sort choices of a book list, shown under [anchor]; the chosen one goes to [onSort]. */
class SortActionsPopup(anchor: View, current: SortActions, onSort: (SortActions) -> Unit) {

    enum class SortActions(val order: String, @StringRes val title: Int) {
        POPULAR(BookRepository.ORDER_POPULAR, R.string.sort_popular),
        NEW(BookRepository.ORDER_NEW, R.string.sort_new)
    }

    private val popup = PopupMenu(anchor.context, anchor).apply {
        // Item id and order both use the enum ordinal, so the click handler turns itemId back into
        // the value by indexing values(); reordering the enum reorders the menu.
        SortActions.values().forEach { menu.add(0, it.ordinal, it.ordinal, it.title).isChecked = it == current }
        // An exclusive checkable group 0 keeps exactly one item checked.
        menu.setGroupCheckable(0, true, true)
        setOnMenuItemClickListener {
            onSort(SortActions.values()[it.itemId])
            true
        }
    }

    fun show() = popup.show()
}
