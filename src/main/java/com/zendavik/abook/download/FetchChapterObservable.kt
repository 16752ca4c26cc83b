/*
 * Downloads a chapter with a blocking OkHttp call inside an Observable, copying the body into
 * tmpFile in 16 KiB chunks with percent progress when the length is known; a bad status, a missing
 * body or a short body end the stream with an error.
 */
package com.zendavik.abook.download

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Chapter
import io.reactivex.Observable
import io.reactivex.Observer
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

// The fallback downloader: a plain HTTP request copied into tmpFile
class FetchChapterObservable(
    private val book: Book,
    private val chapter: Chapter,
    private val tmpFile: File
) : Observable<DownloadChapterEvent>() {

    override fun subscribeActual(observer: Observer<in DownloadChapterEvent>) {
        create<DownloadChapterEvent> { emitter ->
            val call = http.newCall(Request.Builder().url(chapter.contentLink(book)).build())
            // Registered before execute so that disposing during the blocking request cancels the
            // HTTP call.
            emitter.setCancellable { call.cancel() }
            call.execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()} for chapter ${chapter.id}")
                val total = body.contentLength()
                tmpFile.parentFile?.mkdirs()
                var done = 0L
                body.byteStream().use { input ->
                    tmpFile.outputStream().use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Long arithmetic keeps done * 100 from overflowing; with total 200000
                            // and done 50000 the event carries 25. An unknown length of -1 emits
                            // no progress at all.
                            if (total > 0) emitter.onNext(DownloadChapterEvent(chapter.id.toInt(), (done * 100 / total).toInt()))
                        }
                    }
                }
                // A body shorter than its declared length is reported as a broken file, not as a
                // network error.
                if (total > 0 && done != total) throw DownloadChapterException("Got $done of $total bytes", false, true)
            }
            emitter.onComplete()
        }.subscribe(observer)
    }

    private companion object {
        val http = OkHttpClient()
    }
}
