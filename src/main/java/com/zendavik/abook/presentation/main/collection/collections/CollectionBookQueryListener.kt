/*
 * Drives the collection fragment's search. Accepted text becomes the presenter's
 * currentSearchQuery and triggers updateWithFilter, while empty or rejected text resets the
 * search. Typing toggles the close button and forces the first letter to upper case before any
 * filtering happens.
 */
package com.zendavik.abook.presentation.main.collection.collections

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import com.zendavik.abook.R
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.show

class CollectionBookQueryListener(private val fragment: CollectionBookListFragment) :
    SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        Log.e("i", query ?: "query in null")
        // A query passes only if it is non-empty, does not start with a space, and starts with an
        // upper-case letter or a non-letter; for example "Tolkien" or "1984" filter, while
        // "tolkien" or " Tolkien" clear the field and close the search.
        if ((query != null) && (query.isNotEmpty() && !query.startsWith(" ") && (query[0].isUpperCase() || !query[0].isLetter()))) {
            fragment.presenter.currentSearchQuery = query
            fragment.presenter.updateWithFilter()
            fragment.searchView?.clearFocus()
        } else {
            fragment.searchView?.setQuery("", false)
            fragment.presenter.closeSearch()
        }
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Posted so the check reads the SearchView's current query rather than newText; if the
        // view is gone by then, nothing happens.
        fragment.searchView?.post {
            fragment.searchView ?: return@post
            Log.e("i", fragment.searchView!!.query.length.toString())
            if (fragment.searchView!!.query.isEmpty()) {
                fragment.searchView?.findViewById<View>(R.id.search_close_btn)?.hide()
                fragment.searchView?.findViewById<ImageView>(R.id.search_close_btn)
                    ?.setImageDrawable(null)
                fragment.presenter.closeSearch()
                Log.e("i", "close")
            } else {
                fragment.searchView?.findViewById<View>(R.id.search_close_btn)?.show()
                fragment.searchView?.findViewById<ImageView>(R.id.search_close_btn)
                    ?.setImageResource(R.drawable.ic_close_black)

                // Only text whose first character is upper case or not a letter reaches the
                // presenter, so "tolkien" is first rewritten to "Tolkien" below.
                if (fragment.searchView!!.query[0].isUpperCase() || !fragment.searchView!!.query[0].isLetter()) {
                    Log.e("i", "updateWithFilter")
                    fragment.presenter.currentSearchQuery = fragment.searchView!!.query.toString()
                    fragment.presenter.updateWithFilter()
                } else {
                    // Capitalize the first letter; the changed query triggers this listener again
                    fragment.searchView?.setQuery(
                        "${
                            fragment.searchView!!.query[0].toUpperCase()
                        }${
                            fragment.searchView!!.query.subSequence(
                                startIndex = 1,
                                endIndex = fragment.searchView!!.query.length
                            ).toString()
                        }", false
                    )
                }
            }
        }
        return false
    }
}
