/*
 * A popup that runs OptionMenuDelegate over the book-options layout. The delegate is attached to
 * the content view when the popup is built and detached when it is dismissed. Download starts the
 * download service with the book id, and the delegate's close callback dismisses the popup.
 */
package com.zendavik.abook.presentation.player

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.isInArchive
import com.zendavik.abook.view.delegate.OptionMenuDelegate
import org.jetbrains.anko.startService

// The player's "more" menu: the book's options (download, shelves, share, archive...); onClose when the book went to the archive
class BottomOptionDialog(activity: Activity, private val book: Book, private val onClose: () -> Unit, view: PlayerView) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.view_book_options, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    private val delegate = OptionMenuDelegate(book, activity, { activity.startService<DownloadRxService>("book_id" to book.id) }, { dismiss() })

    init {
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_player_popup))
        delegate.attachToView(contentView)
        setOnDismissListener {
            delegate.detachFromView()
            // The archive state is read at dismiss time, so onClose runs whenever the book is
            // archived then, whether or not the popup changed that.
            if (book.isInArchive()) onClose()
        }
    }
}
