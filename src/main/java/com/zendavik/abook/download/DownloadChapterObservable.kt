/*
 * Bridges a ThinDownloadManager download into an RxJava Observable. Each subscription resolves the
 * chapter's link, queues a request into tmpFile and forwards callbacks: progress as
 * DownloadChapterEvent(chapter id, percent), success as completion, failure as a
 * DownloadChapterException carrying network and brokenFile flags.
 */
package com.zendavik.abook.download

import android.net.Uri
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.isNetworkAvailable
import io.reactivex.Observable
import io.reactivex.Observer
import java.io.File
import java.io.IOException

// A chapter's download failed: on the network, or leaving a broken file
class DownloadChapterException(message: String, val network: Boolean, val brokenFile: Boolean) : IOException(message)

// The signed link a chapter is downloaded from
internal fun Chapter.contentLink(book: Book): String =
    Injector.appComponent.amazon().getLink(url ?: "", book.id).url ?: throw IOException("No link for chapter $id")

// Downloads a chapter into tmpFile with ThinDownloadManager; disposing cancels it
class DownloadChapterObservable(
    private val dm: ThinDownloadManager,
    private val book: Book,
    private val chapter: Chapter,
    private val tmpFile: File
) : Observable<DownloadChapterEvent>() {

    override fun subscribeActual(observer: Observer<in DownloadChapterEvent>) {
        // Building through create per subscription means each subscriber queues its own request
        // into the same tmpFile, and an IOException from contentLink reaches onError instead of
        // being thrown.
        create<DownloadChapterEvent> { emitter ->
            val request = DownloadRequest(Uri.parse(chapter.contentLink(book)))
                .setDestinationURI(Uri.fromFile(tmpFile))
                .setStatusListener(object : DownloadStatusListenerV1 {
                    override fun onDownloadComplete(request: DownloadRequest) = emitter.onComplete()

                    override fun onDownloadFailed(request: DownloadRequest, errorCode: Int, errorMessage: String?) {
                        // Network state is read when the failure arrives, not when the request
                        // started.
                        val network = !Injector.appComponent.context().isNetworkAvailable()
                        // brokenFile is set only with the network up and a code other than
                        // ERROR_UNHANDLED_HTTP_CODE, so that HTTP case leaves both flags false;
                        // tryOnError keeps a late error away from the global handler after
                        // disposal.
                        emitter.tryOnError(DownloadChapterException("$errorCode: $errorMessage", network,
                            !network && errorCode != ThinDownloadManager.ERROR_UNHANDLED_HTTP_CODE))
                    }

                    override fun onProgress(request: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) =
                        emitter.onNext(DownloadChapterEvent(chapter.id.toInt(), progress))
                })
            val id = dm.add(request)
            emitter.setCancellable { dm.cancel(id) }
        }.subscribe(observer)
    }
}
