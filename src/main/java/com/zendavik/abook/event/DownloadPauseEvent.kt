package com.zendavik.abook.event

import com.zendavik.abook.data.model.Book

// downloading: resume (true) or pause (false); book null means every download
class DownloadPauseEvent(val downloading: Boolean, val delete: Boolean = false, val book: Book? = null)
