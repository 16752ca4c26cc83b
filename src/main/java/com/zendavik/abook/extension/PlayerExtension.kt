package com.zendavik.abook.extension

import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadChapterException
import com.zendavik.abook.download.getChapterFile
import com.zendavik.abook.event.NewQueueEvent
import com.zendavik.abook.view.utils.viewBehavior.ViewBehavior
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.File

// The chapters of a full book: sample-only chapters are left out
private fun Book.bookChapters(): List<Chapter> = chapters.orEmpty().filterNotNull().filter { !it.sample || it.as_part_of_book }

// The queue of a book: only its sample unless the book is purchased
fun Book.toAudioQueue(isSample: Boolean): NewQueueEvent? {
    // A purchased book always gets the full queue, even when a sample is asked for.
    val sample = isSample && !isPurchased()
    // The book's own sample chapter if it has one, otherwise the chapters flagged sample.
    val list = if (sample) listOfNotNull(this.sample).ifEmpty { chapters.orEmpty().filterNotNull().filter { it.sample } }
    else bookChapters()
    // No playable chapters gives null rather than an empty queue.
    if (list.isEmpty()) return null
    return NewQueueEvent(
        if (sample) "${id}sample" else "$id",
        list.map { it.toQueueItem(this, sample) },
        list.first().id,
        picture_urls?.getMainIcon(Injector.appComponent.context())
    )
}

// A chapter as a queue item: the downloaded file when there is one, else its URL
fun Chapter.toQueueItem(book: Book, sample: Boolean = false): MediaSessionCompat.QueueItem {
    // The path is built whether or not the chapter was downloaded. exists() picks file or URL.
    val file = getChapterFile(Injector.appComponent.context(), book, this)
    val description = MediaDescriptionCompat.Builder()
        .setMediaId(id.toString())
        .setTitle(title)
        .setSubtitle(book.title)
        .setMediaUri(if (file.exists()) Uri.fromFile(file) else Uri.parse(url ?: ""))
        .setExtras(Bundle().apply {
            putBoolean("sample", sample)
            putInt("book_id", book.id)
            putLong("duration", duration)
        })
        .build()
    // The queue item id is the chapter id, the same as the media id.
    return MediaSessionCompat.QueueItem(description, id)
}

// Milliseconds of the book's chapters before the given one
fun Book.getListendeChapterDuration(chapterId: Int): Int =
    bookChapters().takeWhile { it.id != chapterId.toLong() }.sumOf { it.duration }.toInt()

// Index in chapters of the chapter that holds the listened position (progress, in seconds)
fun Book.getCurrentListenChapterPos(): Int {
    // progress is in seconds and durations are in milliseconds. For example, 75.5 s becomes 75500
    // ms; with chapters of 60000 and 30000 ms that is index 1.
    val position = ((progress ?: 0f) * 1000).toLong()
    var end = 0L
    val list = chapters.orEmpty()
    list.forEachIndexed { index, chapter ->
        if (chapter != null && (!chapter.sample || chapter.as_part_of_book)) {
            end += chapter.duration
            // A position exactly at a chapter's end belongs to the next chapter.
            if (position < end) return index
        }
    }
    // Past the last chapter gives the last full-book chapter. With none, the result is 0.
    return list.indexOfLast { it != null && (!it.sample || it.as_part_of_book) }.coerceAtLeast(0)
}

// The cover grows while playing and shrinks on pause
fun View.isPlaying(playing: Boolean) {
    val scale = if (playing) 1f else 0.9f
    animate().scaleX(scale).scaleY(scale).setDuration(300).start()
}

fun <V : View> V.setViewBehavior(behavior: ViewBehavior<V>) {
    behavior.initialize(this)
}

private fun Bitmap.samplePixels(): IntArray {
    // Scales the bitmap to 24×24, so 576 pixels are sampled whatever its size.
    val small = Bitmap.createScaledBitmap(this, 24, 24, true)
    return IntArray(24 * 24).also { small.getPixels(it, 0, 24, 0, 0, 24, 24) }
}

// The most frequent colour, in steps of 32 per channel
fun Bitmap.getDominantColor(): Int =
    samplePixels().filter { Color.alpha(it) > 128 }.groupingBy { it and 0xE0E0E0 }.eachCount()
        .maxByOrNull { it.value }?.key?.or(0xFF101010.toInt()) ?: Color.BLACK

/**
 * Transparent pixels count too. 576 × 255 at most per channel cannot overflow an Int.
 */
fun Bitmap.getAverageColor(): Int {
    val pixels = samplePixels()
    return Color.rgb(pixels.sumOf { Color.red(it) } / pixels.size, pixels.sumOf { Color.green(it) } / pixels.size,
        pixels.sumOf { Color.blue(it) } / pixels.size)
}

// A connection that downloads may use: any, or Wi-Fi only when the setting asks for it
private fun Connectivity.allowsDownload(): Boolean = state() == NetworkInfo.State.CONNECTED &&
        (type() == ConnectivityManager.TYPE_WIFI || !Prefs(Injector.appComponent.context()).isWifiOnly())

// Runs the source once the device is connected
fun <T> Observable<T>.waitForNetwork(network: Observable<Connectivity>): Observable<T> =
    network.filter { it.state() == NetworkInfo.State.CONNECTED }.take(1).flatMap { this }

// The first allowed connection; the Wi-Fi-only setting is checked again when trigger fires
fun Observable<Connectivity>.applyNetworkConnection(trigger: PublishSubject<Unit>): Observable<Connectivity> =
    Observable.merge(this, trigger.switchMap { take(1) }).filter { it.allowsDownload() }.take(1)

// A broken or partial file is deleted and the download tried again, three times at most
fun <T> Observable<T>.retryWhenNeedDeleteFile(tmp: File): Observable<T> = retryWhen { errors ->
    errors.zipWith(Observable.range(1, 4)) { e, attempt -> Pair(e, attempt) }.flatMap { (e, attempt) ->
        if (e is DownloadChapterException && e.brokenFile && attempt < 4) Observable.just(tmp.delete())
        else Observable.error(e)
    }
}

// On a network failure, waits for the next allowed connection and tries again
fun <T> Observable<T>.waitForNetworkToDownload(network: Observable<Connectivity>, trigger: PublishSubject<Unit>): Observable<T> =
    retryWhen { errors ->
        errors.switchMap { e ->
            if (e.isInternetConnectionException() || e is DownloadChapterException && e.network) network.skip(1).applyNetworkConnection(trigger)
            else Observable.error(e)
        }
    }

// Starts the source again each time trigger fires
fun <T> Observable<T>.retryWhenTriggered(trigger: Observable<Unit>): Observable<T> =
    trigger.startWith(Unit).switchMap { this }
