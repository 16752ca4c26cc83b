/*
 * An activity for list screens. It shows base_list_layout, makes its toolbar the action bar with
 * an Up arrow, and answers the ListView empty and progress calls through the same view helpers as
 * BaseListFragment2.
 */
package com.zendavik.abook.view.activity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.view.View
import com.zendavik.abook.R
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.mvp.ListView
import com.zendavik.abook.view.fragment.showListEmpty
import com.zendavik.abook.view.fragment.showListProgress

/** A list screen in `base_list_layout` whose toolbar is the action bar, with Up to go back. */
open class BaseListActivity : BaseActivity(), ListView {

    /**
     * Looked up on every access, so it works only after setContentView has run in onCreate.
     */
    private val root: View
        get() = findViewById(R.id.listLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_list_layout)
        setSupportActionBar(findViewById(R.id.listLayoutToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item other than Home goes to the default handling; Home acts like Back and is
        // consumed.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    override fun showEmpty(string: SpannableStringBuilder) = root.showListEmpty(string)

    /**
     * Passing null hides the empty text.
     */
    override fun hideEmpty() = root.showListEmpty(null)

    /**
     * The helper shows progress only while the list adapter has no items.
     */
    override fun showProgresBar() = root.showListProgress(true)

    /**
     * Hiding the progress also stops the pull-to-refresh spinner.
     */
    override fun hideProgresBar() = root.showListProgress(false)
}
