package com.zendavik.abook.extension

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage

// A book is purchased when the server says so or when a purchase was recorded on this device
fun Book.isPurchased(): Boolean = bought == true || BookPrefsLocalStorage().ifPurchased(id)
