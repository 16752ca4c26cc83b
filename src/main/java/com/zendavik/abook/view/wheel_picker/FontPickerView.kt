/*
 * Lets the user pick a reader font from a scrolling list in which each ReaderFont name is drawn in
 * its own typeface. Adapter positions equal ReaderFont ordinals, so positions from
 * SliderLayoutManager, taps and setSelected all map directly to fonts. Both a selection reported
 * by the layout manager and a tap pass the font to the listener given to setPickedListener.
 */
package com.zendavik.abook.view.wheel_picker

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.presentation.reader.ReaderFont
import com.zendavik.abook.presentation.reader.utils.getDpToPx

class FontPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val fonts = ReaderFont.values()
    private var pickedListener: ((ReaderFont?) -> Unit)? = null
    private val sliderLayoutManager = SliderLayoutManager(context)

    init {
        // Lets items draw inside the side padding set in onSizeChanged, so neighbours stay visible
        // beside the font at the centre.
        clipToPadding = false
        sliderLayoutManager.callback = object : SliderLayoutManager.OnItemSelectedListener {
            override fun onItemChanged(layoutPosition: Int) {}
            override fun onItemSelected(layoutPosition: Int) {
                // getOrNull gives the listener null for a position outside the font list instead
                // of throwing.
                pickedListener?.invoke(fonts.getOrNull(layoutPosition))
            }
        }
        layoutManager = sliderLayoutManager
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = fonts.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font_picker, parent, false)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.font_name).apply {
                    text = fonts[position].fontName
                    typeface = Typeface.create(fonts[position].family, Typeface.NORMAL)
                }
                holder.itemView.setOnClickListener {
                    // A tap scrolls to the font and reports it at once, without waiting for the
                    // layout manager's callback.
                    sliderLayoutManager.scrollToPositionWithOffset(position, 0)
                    pickedListener?.invoke(fonts[position])
                }
            }
        }
    }

    // Side padding lets the first and the last font reach the centre.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With w 1080 px and 120 dp at density 3 (360 px), side = 540 - 180 = 360, so an item just
        // after the left padding spans 360..720, centred.
        val side = w / 2 - ITEM_WIDTH_DP.getDpToPx() / 2
        setPadding(side, 0, side, 0)
    }

    fun setSelected(font: ReaderFont) = sliderLayoutManager.scrollToPositionWithOffset(font.ordinal, 0)

    fun setPickedListener(listener: (ReaderFont?) -> Unit) {
        pickedListener = listener
    }

    companion object {
        private const val ITEM_WIDTH_DP = 120
    }
}
