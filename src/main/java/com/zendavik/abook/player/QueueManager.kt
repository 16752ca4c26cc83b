/*
 * Holds the chapter queue for the player, tracks which item is current, and turns the current item
 * into MediaMetadataCompat for a MetadataUpdateListener. setCurrentQueue replaces the whole queue,
 * resets the index to the first item and then jumps to the given media id. setCurrentQueueItem,
 * setMediaId, skipQueuePosition and updateItem move the index or patch the list. Metadata is
 * published only through updateMetadata, which setMediaId (and so setCurrentQueue) calls;
 * skipQueuePosition and setCurrentQueueItem move the index without publishing, so their callers
 * need to call updateMetadata themselves. Cover art is fetched once per URL on an IO thread and
 * cached in artBitmap, after which the metadata is published again with the bitmap.
 */
package com.zendavik.abook.player

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.bumptech.glide.Glide
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

// The chapters of the book being played and the current one; it does not wrap around at the ends
class QueueManager(private val context: Context, private val listener: MetadataUpdateListener) {

    /**
     * onMetadataChanged and onMetadataRetrieveError come from updateMetadata,
     * onCurrentQueueIndexUpdated only from setCurrentQueueItem, and onQueueUpdated from
     * setCurrentQueue and updateItem.
     */
    interface MetadataUpdateListener {
        fun onMetadataChanged(metadata: MediaMetadataCompat)
        fun onMetadataRetrieveError()
        fun onCurrentQueueIndexUpdated(queueIndex: Int)
        fun onQueueUpdated(title: String, newQueue: List<MediaSessionCompat.QueueItem>)
    }

    /**
     * Null until the first setCurrentQueue; every lookup below treats null like an empty queue.
     */
    var mPlayingQueue: List<MediaSessionCompat.QueueItem>? = null
    /**
     * Not bounds-checked here; currentMusic uses getOrNull, so an index outside the queue yields
     * null instead of throwing.
     */
    var mCurrentIndex = 0
    private var title = ""
    private var art: String? = null
    /**
     * Decoded cover for the URL in art; cleared when art changes so an old book's cover is never
     * attached to a new book.
     */
    private var artBitmap: Bitmap? = null
    /**
     * Last URL a load was started for, so repeated updateMetadata calls don't start duplicate
     * loads; after a failed load it stays set, so that same URL is not requested again.
     */
    private var artRequested: String? = null

    val currentMusic: MediaSessionCompat.QueueItem?
        get() = mPlayingQueue?.getOrNull(mCurrentIndex)

    fun setCurrentQueue(title: String, queue: List<MediaSessionCompat.QueueItem>, initialMediaId: String?, art: String?) {
        this.title = title
        mPlayingQueue = queue
        mCurrentIndex = 0
        // The same URL keeps the cached bitmap and avoids a second download.
        if (this.art != art) artBitmap = null
        this.art = art
        // With a null or unknown initialMediaId the index stays 0 and no metadata is published,
        // because setMediaId returns early; onQueueUpdated then fires in either case.
        setMediaId(initialMediaId)
        listener.onQueueUpdated(title, queue)
    }

    fun setCurrentQueueItem(queueId: Long) {
        // A null queue or no match gives -1, and then neither the index nor the listener is
        // touched.
        val index = mPlayingQueue?.indexOfFirst { it.queueId == queueId } ?: -1
        if (index >= 0) {
            mCurrentIndex = index
            listener.onCurrentQueueIndexUpdated(index)
        }
    }

    // Makes the item with this media id the current one and publishes its metadata
    fun setMediaId(mediaId: String?) {
        // Example: for a queue with media ids a, b, c, setMediaId("c") sets index 2 and publishes
        // track 3 of 3.
        val index = mPlayingQueue?.indexOfFirst { it.description.mediaId == mediaId } ?: -1
        if (index < 0) return
        mCurrentIndex = index
        updateMetadata()
    }

    fun skipQueuePosition(amount: Int): Boolean {
        val index = mCurrentIndex + amount
        // Example: a queue of 5 with current index 4 and amount 1 gives 5, which is outside 0..4,
        // so it returns false and the index is kept; a null queue also returns false.
        if (index !in (mPlayingQueue ?: return false).indices) return false
        mCurrentIndex = index
        return true
    }

    // Replaces the item with the same media id; true when it is the one playing
    fun updateItem(item: MediaSessionCompat.QueueItem): Boolean {
        val queue = mPlayingQueue ?: return false
        val index = queue.indexOfFirst { it.description.mediaId == item.description.mediaId }
        if (index < 0) return false
        // Copies into a new list, so the list passed to setCurrentQueue is not modified.
        mPlayingQueue = queue.toMutableList().apply { set(index, item) }
        listener.onQueueUpdated(title, mPlayingQueue!!)
        // This method does not republish metadata; a true result is the caller's only sign that
        // the playing item's data changed.
        return index == mCurrentIndex
    }

    fun updateMetadata() {
        // With no current item the listener gets the error callback instead of metadata.
        val item = currentMusic ?: return listener.onMetadataRetrieveError()
        val description = item.description
        val extras = description.extras
        val metadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.mediaId)
            .putLong("book_id", extras?.getInt("book_id")?.toLong() ?: 0L)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, description.title?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, description.title?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, description.subtitle?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, description.subtitle?.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, art)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, extras?.getLong("duration") ?: 0L)
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, mCurrentIndex + 1L)
            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, mPlayingQueue?.size?.toLong() ?: 0L)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artBitmap)
            .build()
        listener.onMetadataChanged(metadata)
        val url = art
        // Loads only when no bitmap is cached, a cover URL exists and this URL hasn't been
        // requested yet.
        if (artBitmap == null && url != null && artRequested != url) {
            artRequested = url
            // Glide's submit(...).get() blocks until the 256×256 bitmap is decoded, hence
            // fromCallable on the IO scheduler with the result delivered on the main thread.
            Single.fromCallable { Glide.with(context).asBitmap().load(url).submit(256, 256).get() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The queue may have switched covers while loading; a bitmap for an old URL is
                    // dropped. The nested updateMetadata finds artBitmap set, so it doesn't load
                    // again.
                    if (art == url) {
                        artBitmap = it
                        updateMetadata()
                    }
                }, { Timber.w(it) })
        }
    }
}
