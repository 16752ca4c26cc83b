/*
 * ChapterHolder binds a title, an optional duration, a bold and selected state and a click action,
 * and ChapterAdapter feeds it the book's chapters. The adapter works from items, a filtered view
 * of list that is recomputed on every read, so counts and positions follow list as it is at that
 * moment. setPlayingId marks which chapter id is bold and redraws every row.
 */
package com.zendavik.abook.presentation.player

import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Chapter

// A row of the chapter (or section) list; the playing one is bold
class ChapterHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val title = view.findViewById<TextView>(R.id.chapter_item_title)
    private val time = view.findViewById<TextView>(R.id.chapter_item_time)

    fun bind(name: String?, duration: Long?, playing: Boolean, indent: Int, onClick: () -> Unit) {
        title.text = name
        // indent is a left padding in pixels, and the adapter passes 0.
        title.setPadding(indent, 0, 0, 0)
        // The duration is in milliseconds and shown as elapsed time, e.g. 125000 gives 02:05,
        // while a null duration leaves the field empty.
        time.text = duration?.let { DateUtils.formatElapsedTime(it / 1000) } ?: ""
        title.setTypeface(null, if (playing) Typeface.BOLD else Typeface.NORMAL)
        // The selected state follows playing as well as the bold type.
        itemView.isSelected = playing
        itemView.setOnClickListener { onClick() }
    }

    companion object {
        fun create(context: Context, parent: ViewGroup) =
            ChapterHolder(LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false))
    }
}

// The book's chapters (sample-only ones left out); a tap plays the chapter from its start
class ChapterAdapter(private val context: Context, private val presenter: PlayerPresenter) : RecyclerView.Adapter<ChapterHolder>() {
    /**
     * Setting list does not notify the adapter, so a change appears only after the next notify,
     * such as setPlayingId.
     */
    var list: List<Chapter?>? = null
    private var playingId = -1L
    /**
     * Drops null entries and samples, except samples marked as part of the book: [A, null, sample
     * S, sample P part of book] gives [A, P]. Recomputed on each access, so getItemCount and every
     * bind filter the list again.
     */
    private val items get() = list.orEmpty().filterNotNull().filter { !it.sample || it.as_part_of_book }

    fun setPlayingId(mediaId: Long) {
        playingId = mediaId
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChapterHolder.create(context, parent)

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val chapter = items[position]
        // A tap asks the presenter to play this chapter's id, passing true and a start position of
        // 0.
        holder.bind(chapter.title, chapter.duration, chapter.id == playingId, 0) { presenter.playMediaId(chapter.id, true, 0) }
    }

    override fun getItemCount() = items.size
}
