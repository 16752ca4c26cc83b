/*
 * Builds and serves the media tree that a media browser walks: initWithData turns books and
 * shelves into a map from parent id to child items, and get looks up one parent's children.
 * Folders are marked browsable and books playable through the flag stored under UAMP_FLAGS.
 */
package com.zendavik.abook.android_auto

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.Shelf

/**
 * Metadata key under which each item stores its MediaItem flag, browsable or playable.
 */
const val UAMP_FLAGS = "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
const val BROWSABLE_ROOT = "/"
const val MY_BOOKS_ROOT = "__MYBOOKS__"
const val SHELFS_ROOT = "__SHELFS__"
private const val SHELF_PREFIX = "__SHELF__"

// Android Auto's browse tree: "/" -> my books, my shelves -> each shelf's books; a book item's media id is the book id
class BrowseTree(private val context: Context) {
    /**
     * Parent media id to its ordered children; empty until initWithData runs.
     */
    private val children = mutableMapOf<String, List<MediaMetadataCompat>>()

    /**
     * Rebuilds the whole tree: clearing first drops shelves that are gone from the new data.
     */
    fun initWithData(books: List<Book>, shelves: List<Shelf>) {
        children.clear()
        children[BROWSABLE_ROOT] = listOf(
            browsable(MY_BOOKS_ROOT, context.getString(R.string.auto_my_books)),
            browsable(SHELFS_ROOT, context.getString(R.string.auto_my_shelves))
        )
        children[MY_BOOKS_ROOT] = books.map { playable(it) }
        // A shelf lists only books whose ids are in this set, so with books 1 and 2 a shelf
        // holding 2 and 3 shows just 2.
        val ids = books.map { it.id }.toSet()
        children[SHELFS_ROOT] = shelves.map { browsable(SHELF_PREFIX + it.shelf_id, it.name ?: "") }
        shelves.forEach { shelf ->
            children[SHELF_PREFIX + shelf.shelf_id] = shelf.books.orEmpty().filter { it.id in ids }.map { playable(it) }
        }
    }

    /**
     * Null for an id the last initWithData did not create.
     */
    operator fun get(parentId: String): List<MediaMetadataCompat>? = children[parentId]

    private fun browsable(id: String, title: String) = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .putLong(UAMP_FLAGS, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong())
        .build()

    /**
     * Artist is the non-null author names joined with ", ", or null when the book has no authors
     * list.
     */
    private fun playable(book: Book) = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, book.id.toString())
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, book.title)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, book.authors?.mapNotNull { it?.name }?.joinToString())
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, book.picture_urls?.getMainIcon(context))
        .putLong(UAMP_FLAGS, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong())
        .build()
}
