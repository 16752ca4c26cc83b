package com.zendavik.abook.player

import com.zendavik.abook.data.BookResponse
import com.zendavik.abook.extension.getCurrentListenChapterPos
import com.zendavik.abook.extension.getListendeChapterDuration
import com.zendavik.abook.extension.toAudioQueue
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * Loads the book for mediaId and starts playback from the listened position. The scope parameter
 * is not used.
 */
internal class PlayBookFromMediaId(
    private val manager: PlaybackManager,
    private val mediaId: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null mediaId requests book 0, and a non-numeric one throws NumberFormatException.
        // Results arrive on the main thread.
        manager.getBook(mediaId?.toInt() ?: 0).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { manager.onBookLoaded(it) },
            { onBookError(it) }
        )
    }

    private fun PlaybackManager.onBookLoaded(response: BookResponse) {
        val book = response.book
        val newQueue = book.toAudioQueue(isSample = true)
        when {
            newQueue != null -> {
                val chapterPos = book.getCurrentListenChapterPos()
                Timber.d("onPlayMediaFromId() -> chapterPos=$chapterPos")
                // With no chapters the chapter id becomes 0.
                val bookChapterId = book.chapters?.get(chapterPos)?.id?.toInt() ?: 0
                val liestened = book.getListendeChapterDuration(bookChapterId)
                Timber.d("onPlayMediaFromId() -> bookProgress=${book.progress}, liestened=$liestened")
                // first() throws NoSuchElementException when no queue item has this chapter's id.
                val mediaId = newQueue.queue.first { it.queueId == bookChapterId.toLong() }
                    .description?.mediaId

                // Example: progress 125 gives 125000; if getListendeChapterDuration returns
                // 120000, currentListen is 5000.
                val bookProgress = (book.progress)?.toFloat()?.times(1000) ?: 0f
                val currentListen = bookProgress - book.getListendeChapterDuration(bookChapterId)
                val timeFormat = SimpleDateFormat("mm:ss")
                Timber.d("onPlayMediaFromId() -> currentListen = ${timeFormat.format(Date(currentListen.toLong()))}")

                queueManager.setCurrentQueue(
                    book.title ?: newQueue.title,
                    newQueue.queue,
                    mediaId,
                    newQueue.art
                )
                // The queue title is read as the book id, and "sample" is stripped on retry
                // ("42sample" gives 42). Anything unparseable is reported and gives -1.
                bookId = try {
                    newQueue.title.toInt()
                } catch (e: Exception) {
                    try {
                        newQueue.title.replace("sample", "")
                            .toInt()
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        -1
                    }
                }

                stopToEndTrack = false
                // The queue and media id are set before handlePlayRequest, which starts at
                // currentListen.
                queueManager.setMediaId(mediaId)

                handlePlayRequest("PlayBackManager5", true, currentListen.toLong())

                updatePlaybackState(null)
            }
            else -> Timber.w("onPlayFromMediaId() -> queue is null")
        }
    }

    private fun onBookError(e: Throwable) {
        Timber.e(e)
    }
}
