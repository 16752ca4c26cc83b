/*
 * Maps books and chapters to files under the app's private download root, reports free space
 * there, and deletes downloads per book or for the whole root while keeping the downloaded flags
 * in book prefs in step.
 */
package com.zendavik.abook.download

import android.content.Context
import android.os.StatFs
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.UpdateQueueItem
import com.zendavik.abook.extension.toQueueItem
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.io.File

// Downloaded chapters live in <files>/Abuk/<book id>/<chapter id>
fun Context.getDownloadPath(): String = filesDir.absolutePath + "/Abuk"

fun getChapterFile(context: Context, book: Book, chapter: Chapter?): File =
    File(context.getDownloadPath() + "/" + book.id, chapter?.id.toString())

fun getChapterTmpFile(context: Context, book: Book, chapter: Chapter): File =
    File(context.getDownloadPath() + "/" + book.id, "${chapter.id}.tmp")

fun Context.getAvailableMemory(): Long = StatFs(filesDir.absolutePath).availableBytes

// Deletes a book's files; a playing queue goes back to streaming
fun getDeleteBookObservable(context: Context, book: Book): Observable<Unit> = Observable.fromCallable {
    // Nothing runs until subscription; then the files go first, the flag second, and one
    // UpdateQueueItem is posted per non-null chapter, none when chapters is null.
    File(context.getDownloadPath(), book.id.toString()).deleteRecursively()
    Injector.appComponent.bookPrefs().setDownloaded(book.id, false)
    book.chapters?.filterNotNull()?.forEach { EventBus.getDefault().post(UpdateQueueItem(it.toQueueItem(book))) }
}

fun deleteFiles() {
    File(Injector.appComponent.context().getDownloadPath()).deleteRecursively()
    Injector.appComponent.bookPrefs().removeAllDownloaded()
}

fun deleteEmptyDownloadDirectories(context: Context) {
    // Only direct children of the root that are empty directories are removed; loose files and
    // book folders that still hold chapters stay.
    File(context.getDownloadPath()).listFiles()?.filter { it.isDirectory && it.list().isNullOrEmpty() }?.forEach { it.delete() }
}
