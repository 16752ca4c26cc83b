/*
 * What the gift checkout presenter calls on its screen: show the book, then show the gift link.
 */
package com.zendavik.abook.presentation.giftcheckout

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.mvp.BaseView

interface GiftCheckoutView : BaseView {
    fun initView(book: Book)
    fun showGiftLink(link: String)
}
