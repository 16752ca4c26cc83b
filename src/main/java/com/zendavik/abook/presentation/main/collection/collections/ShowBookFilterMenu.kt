/*
 * Runnable that opens the book filter popup for the collection fragment, with the presenter's
 * currentFilter preselected; it must run while the fragment is attached, as its context and view
 * are force-unwrapped.
 */
package com.zendavik.abook.presentation.main.collection.collections

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.view.menu.PopupBookFilterMenu

internal class ShowBookFilterMenu(
    private val fragment: CollectionBookListFragment
) : Runnable {
    override fun run() {
        val context = fragment.context!!
        // Anchor the popup to the filter action, or to the list when the action is absent
        val activityView = fragment.activity?.findViewById<View>(R.id.action_filter)
            ?: fragment.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val filter = fragment.presenter.currentFilter
        // Picking an option stores it as the filter, refilters the list and drops the fragment's
        // popup reference.
        val function: (Int) -> Unit = { option ->
            fragment.presenter.currentFilter = option
            fragment.presenter.updateWithFilter()
            fragment.popupBookFilterMenu = null
        }
        fragment.popupBookFilterMenu =
            PopupBookFilterMenu(context, activityView, filter, function)
    }
}
