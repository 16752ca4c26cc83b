/*
 * Carries one queue item; posted per chapter when a book's files are deleted.
 */
package com.zendavik.abook.event

import android.support.v4.media.session.MediaSessionCompat

class UpdateQueueItem(val item: MediaSessionCompat.QueueItem)
