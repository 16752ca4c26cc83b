/*
 * Lists the non-null sections through ChapterHolder and highlights the row whose chapter id
 * matches the id last passed to setPlayingId. A tap asks PlayerPresenter to play that chapter from
 * 0.
 */
package com.zendavik.abook.presentation.player

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.data.model.app.Section
import com.zendavik.abook.extension.toPx

// The book's table of contents, indented by level; a tap plays the section's chapter
class SectionAdapter(private val context: Context, private val presenter: PlayerPresenter, sections: List<Section?>) :
    RecyclerView.Adapter<ChapterHolder>() {
    private val items = sections.filterNotNull()
    private var playingId = -1L

    fun setPlayingId(mediaId: Long) {
        playingId = mediaId
        // Every row is rebound, since neither the old nor the new highlighted position is tracked.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChapterHolder.create(context, parent)

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val section = items[position]
        val chapter = section.chapter
        // Indent is context.toPx(16 * level), so level 2 passes 32; sections without a chapter are
        // never highlighted and ignore taps.
        holder.bind(section.title, null, chapter != null && chapter.id == playingId, context.toPx(16 * section.level)) {
            chapter?.let { presenter.playMediaId(it.id, true, 0) }
        }
    }

    override fun getItemCount() = items.size
}
