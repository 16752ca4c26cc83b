/*
 * Extends the editable book list view contract with a swipe-refresh setter for collection screens.
 */
package com.zendavik.abook.presentation.main.collection.collections

import com.zendavik.abook.presentation.book.EditableBookListView

interface CollectionBookListView : EditableBookListView {
    fun setSwipeRefreshing(enabled: Boolean)
}
