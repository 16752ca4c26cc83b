/*
 * Builds and at once shows a single-choice popup of filter options, one checkable row per option;
 * a tap on a row closes the popup and reports that row's code.
 */
package com.zendavik.abook.view.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.zendavik.abook.R

/** A popup under [anchor] listing [options] (filter code to title) with [currentFilter] checked; shown at once. */
class PopupBookFilterMenu(
    context: Context,
    anchor: View,
    currentFilter: Int,
    onSelect: (Int) -> Unit,
    options: List<Pair<Int, String>> = PURCHASE_FILTERS
) : PopupWindow(context) {

    init {
        contentView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            options.forEach { (filter, title) ->
                val row = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, this, false) as CheckedTextView
                row.text = title
                // Only the row whose code equals currentFilter is checked; with no match, none is.
                row.isChecked = filter == currentFilter
                row.setOnClickListener {
                    // The popup closes before the choice is reported.
                    dismiss()
                    onSelect(filter)
                }
                addView(row)
            }
        }
        // Two thirds of the screen width at build time: 1080 px gives 720.
        width = context.resources.displayMetrics.widthPixels * 2 / 3
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, so it takes key input such as back, and a tap outside closes it.
        isFocusable = true
        elevation = 8f
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.surface)))
        // Constructing the popup shows it, so the anchor must already be attached to a window.
        showAsDropDown(anchor)
    }

    companion object {
        /**
         * Codes -1 through 5, each with its title; -1 is the first row.
         */
        val PURCHASE_FILTERS = listOf(
            -1 to "Усі", 1 to "Не розпочаті", 2 to "Слухаю", 3 to "Прослухані", 4 to "Завантажені", 5 to "Не завантажені"
        )
    }
}
