package com.zendavik.abook.data.repository.book.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.rxBillings.RxBillings

// The remote book storage as the app builds it (BookModule): store prices come from Play Billing.
// Joins the build together with RxBillings.
fun BookRemoteStorage(api: Api.Book, rxBillings: RxBillings): BookRemoteStorage = BookRemoteStorage(api, rxBillings::setPurchasePrice)
