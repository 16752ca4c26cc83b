/*
 * Lists bookmarks through the generic SRAdapter, binding each one to a BookmarkHolder. Holders
 * call back into the adapter to play through the player presenter or to delete through an optional
 * callback. Every bound holder is remembered, so opening one row can close the others.
 */
package com.zendavik.abook.presentation.player.bookmark

import android.content.Context
import android.util.Pair
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.presentation.player.PlayerPresenter
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.BookmarkHolder

class BookmarkAdapter(
    context: Context,
    val playerPresenter: PlayerPresenter,
    var deleteCallback: DeleteCallback? = null,
) : SRAdapter<Bookmark>(context, ArrayList()) {

    interface DeleteCallback {
        fun delete(bookmark: Bookmark, position: Int)
    }

    override fun getHolderType(item: Bookmark?): Pair<Class<out SRViewHolder<Bookmark>>, Int> =
        Pair(BookmarkHolder::class.java, R.layout.bookmarr_item_view)

    /**
     * Fills as holders are bound and is never cleared, so closeLayouts reaches every holder this
     * adapter has bound, not only the visible ones.
     */
    private val holderSet: MutableSet<BookmarkHolder> = mutableSetOf()

    override fun onBindViewHolder(holder: SRViewHolder<Bookmark>, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is BookmarkHolder) {
            holderSet.add(holder)
        }
    }

    fun playMediaId(id: Long, position: Long) {
        playerPresenter.playMediaId(id, true, position)
    }

    fun delete(bookmark: Bookmark, position: Int) {
        // Does nothing when no callback is set. The adapter's own list is not touched here, so
        // removing the row is up to the callback.
        deleteCallback?.delete(bookmark, position)
    }

    /**
     * Leaves only the holder passed in as it is, so at most that row stays open.
     */
    fun closeLayouts(actionHolder: BookmarkHolder) {
        holderSet.forEach {
            if (it != actionHolder)
                it.closeLayout()
        }
    }
}
