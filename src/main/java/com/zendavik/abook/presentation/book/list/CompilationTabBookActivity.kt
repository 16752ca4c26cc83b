/*
 * Screen with one tab per book type, each showing its list fragment inside one container.
 * Selecting a tab hides every fragment, then shows that type's fragment or adds a new one tagged
 * with the type's name. The chosen sort is kept in the activity and pushed to all list fragments,
 * and the menu is rebuilt for whichever fragment is visible.
 */
package com.zendavik.abook.presentation.book.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.extension.addSortItem
import com.zendavik.abook.extension.listBookType
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseActivity
import com.google.android.material.tabs.TabLayout

/** The books of a compilation, series or genre (extras as [CompilationBookActivity]) in a tab per book type. */
class CompilationTabBookActivity : BaseActivity() {

    /**
     * Sort shared by all tabs. POPULAR is taken as the lists' own starting sort, so it is never
     * pushed to a new list.
     */
    private var sort = SortActionsPopup.SortActions.POPULAR

    private val isTablet get() = resources.getBoolean(R.bool.isTablet)

    private val shown: Fragment?
        get() = supportFragmentManager.fragments.firstOrNull { !it.isHidden }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_list)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val tabs = findViewById<TabLayout>(R.id.tabLayout).apply { show() }
        // Tabs are added in enum order and unselected, so selecting a tab by ordinal below picks
        // the matching type.
        BookType.values().forEach {
            tabs.addTab(tabs.newTab().setTag(it).setText(if (it == BookType.AUDIOBOOK) R.string.home_audiobooks else R.string.home_ebooks), false)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showType(tab.tag as BookType)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabs.getTabAt(listBookType.ordinal)?.select()
    }

    private fun showType(type: BookType) {
        val transaction = supportFragmentManager.beginTransaction()
        val existing = supportFragmentManager.findFragmentByTag(type.name)
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        // Tablets get CompilationListFragment and phones get CompilationListFragmentNew. The tag
        // lets the lookup above find this fragment on the next selection.
        existing?.let { transaction.show(it) }
            ?: transaction.add(R.id.fragmentContainer, if (isTablet) CompilationListFragment.newInstance(type)
            else CompilationListFragmentNew.newInstance(type), type.name)
        // The transaction is applied at once, so that shown already returns the new fragment for
        // the sort and menu steps below.
        transaction.commitNow()
        // a new tab's list takes the sort already chosen
        if (existing == null && sort != SortActionsPopup.SortActions.POPULAR) (shown as? BookListFragment)?.updateSort(sort)
        invalidateOptionsMenu()
    }

    fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val list = shown as? BookListFragment ?: return super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_popular, menu)
        addSortItem(menu)
        menu.findItem(R.id.action_detail_list).setIcon(if (list.currentOrientationDetail) R.drawable.ic_detailed_list_checked else R.drawable.ic_detailed_list)
        menu.findItem(R.id.action_common_list).setIcon(if (list.currentOrientationDetail) R.drawable.ic_common_list else R.drawable.ic_common_list_checked)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_sort -> {
            // Anchors the popup to the sort item's view, or to the toolbar when that view is not
            // found.
            SortActionsPopup(findViewById(R.id.action_sort) ?: findViewById<Toolbar>(R.id.toolbar), sort) { choice ->
                sort = choice
                // Hidden lists are updated too, so switching tabs keeps the chosen order.
                supportFragmentManager.fragments.filterIsInstance<BookListFragment>().forEach { it.updateSort(choice) }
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
