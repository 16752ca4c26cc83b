/*
 * Builds the per-book options menu. It shows or hides each row based on whether the book is
 * purchased, the sticky DownloadProgress event, the files on disk, shelf membership, archive state
 * and which optional callbacks were given. Each row's click is wired to a callback, an EventBus
 * post or a repository call, and then calls close. attachToView must run first, because
 * showFavorite and switchFavorite read the view it stores. Only the favorite toggle's subscription
 * is kept in disposables, which detachFromView disposes.
 */
package com.zendavik.abook.view.delegate

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.getChapterFile
import com.zendavik.abook.download.getDeleteBookObservable
import com.zendavik.abook.event.AppErrorEvent
import com.zendavik.abook.event.DownloadPauseEvent
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.event.UpdateShelfEvent
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.isInArchive
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.openPromoCodeInputDialog
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.SDelegate
import com.cloudipsp.android.Cloudipsp
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import org.greenrobot.eventbus.EventBus

/**
 * The promo and gift rows are only made visible when their callback is non-null. Every row action
 * ends by calling close.
 */
class OptionMenuDelegate(
    val book: Book,
    val context: Context,
    private val onDownload: (() -> Unit)? = null,
    val close: () -> Unit,
    private val onEnterPromo: ((String) -> Unit)? = null,
    private val onGiftBook:(() -> Unit)? = null
) : SDelegate {
    /**
     * Assigned in attachToView. Reading it earlier, for example through showFavorite, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: View
    private val disposables = CompositeDisposable()
    override fun attachToView(contentView: View) {
        this.view = contentView

        // Purchased books get the download and shelf rows and lose the favorite row. Unpurchased
        // books get the reverse.
        if (book.isPurchased()) {
            contentView.findViewById<LinearLayout>(R.id.downloadFiles).show()
            contentView.findViewById<LinearLayout>(R.id.addToShelf).show()
            contentView.findViewById<LinearLayout>(R.id.favorite).hide()
        }
        else{
            contentView.findViewById<LinearLayout>(R.id.downloadFiles).hide()
            contentView.findViewById<LinearLayout>(R.id.addToShelf).hide()
            contentView.findViewById<LinearLayout>(R.id.favorite).show()
        }
        contentView.findViewById<LinearLayout>(R.id.downloadFiles).setOnClickListener {
            onDownload?.invoke()
            close()
        }

        // Null when no DownloadProgress has been posted sticky. Otherwise its map holds download
        // state keyed by book id.
        val stickyEvent = EventBus.getDefault().getStickyEvent(DownloadProgress::class.java)
        // A missing entry falls back to -1, so the download row is hidden only while a
        // non-cancelled entry exists. For example, 40 percent DOWNLOADING hides it, while 40
        // percent CANCELED falls to the else branch.
        if ((stickyEvent?.stateBookMap?.get(book.id)?.percentage
                ?: -1) >= 0 && stickyEvent?.stateBookMap?.get(book.id)?.state != DownloadProgress.State.CANCELED
        ) {
            contentView.findViewById<LinearLayout>(R.id.downloadFiles).hide()
        } else {
            // Counts chapters whose file is absent. A count of zero, including when chapters is
            // null, means there is nothing left to download, so the row is hidden.
            if ((book.chapters?.filter {
                    !getChapterFile(
                        contentView.context,
                        book,
                        it
                    ).exists()
                }?.size ?: 0) == 0)
                contentView.findViewById<LinearLayout>(R.id.downloadFiles).hide()
        }

        // State of an active (running, paused or waiting) download of this book, if any
        val bookState =
            stickyEvent?.stateBookMap?.entries?.firstOrNull {
                // Only these five states count as an active download. CANCELED or any other state
                // leaves bookState null.
                it.key == book.id && (it.value.state == DownloadProgress.State.DOWNLOADING || it.value.state == DownloadProgress.State.WAITING_FOR_NETWORK
                        || it.value.state == DownloadProgress.State.PAUSED || it.value.state == DownloadProgress.State.WAITING_FOR_QUEUE || it.value.state == DownloadProgress.State.WAITING_FOR_WIFI)
            }?.value

        // With no active download, the resume/pause and cancel rows have nothing to act on.
        if (bookState == null) {
            contentView.findViewById<LinearLayout>(R.id.resumePauseFiles).hide()
            contentView.findViewById<LinearLayout>(R.id.cancelAndDeleteBook).hide()
        } else {
            contentView.findViewById<LinearLayout>(R.id.resumePauseFiles).show()
            contentView.findViewById<LinearLayout>(R.id.cancelAndDeleteBook).show()
            val isPaused = (bookState.state == DownloadProgress.State.PAUSED)

            // A paused download offers resume with the download icon. Every other active state
            // offers pause.
            if (isPaused) {
                contentView.findViewById<ImageView>(R.id.resumePauseImage)
                    .setImageResource(R.drawable.ic_option_download_files)
                contentView.findViewById<TextView>(R.id.resumePauseText).text = "Продовжити завантаження"
            } else {
                contentView.findViewById<ImageView>(R.id.resumePauseImage)
                    .setImageResource(R.drawable.ic_download_pause_gray)
                contentView.findViewById<TextView>(R.id.resumePauseText).text = "Призупинити завантаження"
            }

            contentView.findViewById<LinearLayout>(R.id.resumePauseFiles).setOnClickListener {
                // Posts the current paused flag, not the desired one, and leaves it to the
                // receiver to flip the state.
                EventBus.getDefault()
                    .postSticky(DownloadPauseEvent(isPaused, book = this.book))
                close()
            }

            contentView.findViewById<LinearLayout>(R.id.cancelAndDeleteBook).setOnClickListener {
                // Same event as the pause row, but with true as the second argument, which sets
                // the cancel-and-delete request apart.
                EventBus.getDefault().postSticky(DownloadPauseEvent(isPaused, true, this.book))
                close()
            }
        }


        // Membership is checked against the local repository only. If the book is absent, the row
        // opens the shelf picker. If present, it is relabeled and removes the book instead.
        if (!Injector.appComponent.shelfRepository().local.hasBookInShelf(book.id)) {
            contentView.findViewById<LinearLayout>(R.id.addToShelf).setOnClickListener {
                context.navigation().openSelectShelf(book)
                close()
            }
        } else {
            contentView.findViewById<TextView>(R.id.addToShelfText).text = "Видалити з полиці"
            contentView.findViewById<LinearLayout>(R.id.addToShelf).setOnClickListener {
                // On success, closes and then posts UpdateShelfEvent so shelf views reload. On
                // error, it only closes.
                applySchedulers(Injector.appComponent.shelfRepository().deleteBookFromShelf(book)).subscribe({
                    close()
                    EventBus.getDefault().post(UpdateShelfEvent)
                }, {
                    close()
                })
            }
        }

        // Hidden when the book has no folder at filesDir/Abuk/<id>, or while a download is active.
        if (!File(contentView.context.filesDir.absolutePath + "/Abuk/" + book.id).exists() || bookState != null)
            contentView.findViewById<LinearLayout>(R.id.deleteBook).hide()

        contentView.findViewById<LinearLayout>(R.id.deleteBook).setOnClickListener {
            close()
            // The menu closes before deletion starts. On success, the book's entry is dropped from
            // the sticky map, so the next menu no longer sees a download state for it. Errors go
            // out as AppErrorEvent.
            applySchedulers(getDeleteBookObservable(contentView.context, book)).subscribe({
                stickyEvent?.stateBookMap?.remove(book.id)
            }, { EventBus.getDefault().post(AppErrorEvent(it)) })
        }

        // A book counts as liked when its hold flag is true or the prefs report it liked.
        showFavorite(book.hold == true || Injector.appComponent.bookPrefs().ifLike(book.id))

        contentView.findViewById<LinearLayout>(R.id.favorite).setOnClickListener {
            switchFavorite()
            close()
        }

        contentView.findViewById<LinearLayout>(R.id.textShare).setOnClickListener {
            shareBook()
            close()
        }

        Log.d("OptionMenuDelegate", book.title + " archived = " + book.isInArchive())
        // The archive row is shown only for purchased books that are not yet archived.
        contentView.findViewById<LinearLayout>(R.id.textArchive).visibility =
            if (book.isInArchive() || !book.isPurchased())
                View.GONE
            else
                View.VISIBLE

        contentView.findViewById<LinearLayout>(R.id.textArchive).setOnClickListener {
            // Requests archiving with true and closes whether the call succeeds or fails.
            applySchedulers(Injector.appComponent.bookRepository().archiveBook(book.id, true))
                .subscribe({
                    close()
                }, {
                    close()
                })
        }


        if (onEnterPromo != null) {

            contentView.findViewById<LinearLayout>(R.id.promocodeHolder).visibility =
                View.VISIBLE

            contentView.findViewById<LinearLayout>(R.id.promocodeHolder).setOnClickListener {
                // An empty code calls nothing and leaves the menu open.
                contentView.context.openPromoCodeInputDialog() { code ->
                    if (code.length > 0) {
                        onEnterPromo.invoke(code)
                        close()
                    }
                }
            }
        }

        // The gift row needs both Google Pay support on the device and a gift callback.
        if(Cloudipsp.supportsGooglePay(contentView.context)){

            if (onGiftBook != null) {
                contentView.findViewById<LinearLayout>(R.id.textGift).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.textGift).setOnClickListener {
                    onGiftBook.invoke()
                    close()
                }
            }

        }

    }

    /**
     * Cancels a pending favorite toggle so it cannot update a detached view.
     */
    override fun detachFromView() {
        disposables.dispose()
    }

    /**
     * Sets the favorite row's label and icon from the liked flag, using the view stored by
     * attachToView.
     */
    private fun showFavorite(isLiked: Boolean) {
        view.findViewById<AppCompatTextView>(R.id.favorite_text).text =
            if (isLiked) "Видалити з відкладених" else "Відкласти"
        view.findViewById<ImageView>(R.id.favorite_img).setImageResource(
            if (isLiked) R.drawable.ic_favorite else R.drawable.ic_option_add_to_fav
        )
    }

    private fun switchFavorite() {
        // Recomputes liked state the same way attachToView does and requests the opposite.
        // book.hold and the row are updated only after the repository succeeds, so a failure
        // leaves both unchanged.
        val isLiked = book.hold == true || Injector.appComponent.bookPrefs().ifLike(book.id)
        disposables.add(Injector.appComponent.bookRepository().setHoldBook(book.id, !isLiked)
            .subscribe({
                book.hold = !isLiked
                showFavorite(!isLiked)
            }, { EventBus.getDefault().post(AppErrorEvent(it)) }))
    }

    private fun shareBook() {

        // The shared text is the title and the book's catalog URL on separate lines.
        val shareUrl = "https://audiobooks.example/catalog/books/${book.id}"
        val bookTitle = book.title

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "${bookTitle}\n${shareUrl}")
            type = "text/plain"
        }
        // The chooser dialog uses the book title as its heading.
        val shareIntent = Intent.createChooser(sendIntent, bookTitle)
        context.startActivity(shareIntent)

        close()
    }
}
