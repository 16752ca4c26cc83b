/*
 * Hosts a BookListFragment and a sort menu item. The chosen sort order is kept here and pushed to
 * the fragment through updateSort. The fragment is added only on first creation.
 */
package com.zendavik.abook.presentation.book.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.zendavik.abook.R
import com.zendavik.abook.extension.addSortItem
import com.zendavik.abook.extension.listBookType
import com.zendavik.abook.mvp.BaseActivity
import javax.inject.Inject

/** The books of a publisher ("publisher" extra) in a [BookListFragment], with a sort choice. */
class BookListActivity : BaseActivity() {

    @Inject
    lateinit var presenter: BookListPresenter

    /**
     * Passed to the popup as the current choice.
     */
    private var sort = SortActionsPopup.SortActions.POPULAR

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, BookListFragment.newInstance(listBookType)).commit()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        addSortItem(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_sort -> {
            // Anchored on the sort item's view, or on the toolbar when that view is not found.
            SortActionsPopup(findViewById(R.id.action_sort) ?: findViewById<Toolbar>(R.id.toolbar), sort) {
                // The as? cast skips the update when the container holds no BookListFragment.
                sort = it
                (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? BookListFragment)?.updateSort(it)
            }.show()
            true
        }
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
