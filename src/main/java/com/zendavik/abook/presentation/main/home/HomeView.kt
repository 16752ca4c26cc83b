/*
 * Contract the home presenter drives: main data, a loading flag, and the book type to load.
 */
package com.zendavik.abook.presentation.main.home

import com.zendavik.abook.data.model.Main
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.mvp.BaseView

interface HomeView : BaseView {
    fun updateMain(main: Main)
    fun setLoading(load: Boolean = true)
    val booksType: BookType?
}
