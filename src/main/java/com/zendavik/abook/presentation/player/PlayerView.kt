/*
 * Screen side of the player. It has separate hooks for chapter progress (updateProgress) and for
 * whole-book progress (updateTotalProgress, which includes the chapter offset).
 */
package com.zendavik.abook.presentation.player

import android.support.v4.media.session.PlaybackStateCompat
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.mvp.BaseView

interface PlayerView : BaseView {
    fun setTotalDuration(duration: Int)
    fun updateTotalProgress(progress: Int)
    fun updateProgress(progress: Int)
    fun setDuration(duration: Int)
    /**
     * Fed by the presenter's buffering listener.
     */
    fun secondaryProgressUpdate(secondaryProgress: Int)
    fun setChapter(current: Int, max: Int, chapter: String)
    fun updateSpeed(speed: Float)
    /**
     * 0 when no sleep timer runs; otherwise the time left.
     */
    fun setSleepTime(time: Long)
    fun onStartPurchase()
    fun onEndPurchase()
    fun disablePurchase()
    fun setDownloadState(state: DownloadProgress.BookState)
    fun setBook(book: Book, fullBook: Boolean)
    fun addBookmark(bookmark: Bookmark)
    fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat)
    fun updateMediaId(mediaId: Long)
}
