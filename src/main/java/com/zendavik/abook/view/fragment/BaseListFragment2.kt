/*
 * A fragment base for list screens that inflates base_list_layout. Its ListView calls go through
 * two view helpers shared with BaseListActivity: one sets the empty text and shows or hides it,
 * the other shows progress only while the list is empty and ends any pull-to-refresh when progress
 * is hidden.
 */
package com.zendavik.abook.view.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zendavik.abook.R
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.mvp.ListView

/** A list screen in `base_list_layout`: toolbar, pull-to-refresh list, empty text and first-load progress. */
open class BaseListFragment2 : BaseFragment(), ListView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.base_list_layout, container, false)

    /**
     * requireView throws if it is called before onCreateView or after the view has been destroyed.
     */
    override fun showEmpty(string: SpannableStringBuilder) = requireView().showListEmpty(string)

    override fun hideEmpty() = requireView().showListEmpty(null)

    override fun showProgresBar() = requireView().showListProgress(true)

    override fun hideProgresBar() = requireView().showListProgress(false)
}

internal fun View.showListEmpty(text: CharSequence?) {
    // Null both clears and hides the text; any non-null text, even an empty one, is shown.
    findViewById<TextView>(R.id.emptyText).apply { this.text = text }.show(text != null)
}

/** The progress shows only while the list is still empty; hiding it also ends a pull-to-refresh. */
internal fun View.showListProgress(show: Boolean) {
    // A missing adapter counts as zero items, so progress shows; with 3 items already listed,
    // progress stays hidden during a refresh.
    findViewById<View>(R.id.progressBar).show(show && (findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) == 0)
    // Only hiding touches the refresh spinner; showing leaves it as it was.
    if (!show) findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
}
