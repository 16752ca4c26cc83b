package com.zendavik.abook.event

import android.support.v4.media.session.MediaSessionCompat

// A book's chapters to play; title is "<bookId>" or "<bookId>sample", art is the cover URL
class NewQueueEvent(
    val title: String,
    val queue: List<MediaSessionCompat.QueueItem>,
    val startItem: Long,
    val art: String?,
    val resume: Boolean = true
)
