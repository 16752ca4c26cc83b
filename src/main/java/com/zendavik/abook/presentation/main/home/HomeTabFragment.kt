/*
 * Fills a ViewPager with one HomeFragment per TABS entry and titles the tabs from string
 * resources. The book type of the page in view is kept in the shared selectedBookType, which the
 * page listener updates on each change.
 */
package com.zendavik.abook.presentation.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zendavik.abook.R
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.mvp.BaseFragment
import kotlinx.android.synthetic.main.fragment_home_tab.*

/** The Home tab: a Home feed per book type, one page each. */
class HomeTabFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches onResume.
        // That is what switches HomeFragment's isVisibleToUser.
        homePager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = TABS.size
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so this does not create a new page on every swipe.
            override fun getItem(position: Int) = HomeFragment.newInstance(TABS[position].first)
            override fun getPageTitle(position: Int): CharSequence = getString(TABS[position].second)
        }
        homePager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectedBookType = TABS[position].first
            }
        })
        homeTabs.setupWithViewPager(homePager)
        // onPageSelected does not fire for the page shown at start, so the first value is set here
        // from currentItem.
        selectedBookType = TABS[homePager.currentItem].first
    }

    companion object {
        /**
         * The list order fixes the page positions: position 0 is the audiobook feed and position 1
         * the e-book feed.
         */
        private val TABS = listOf(BookType.AUDIOBOOK to R.string.home_audiobooks, BookType.TEXTBOOK to R.string.home_ebooks)

        /** The book type of the Home page last shown. */
        var selectedBookType: BookType? = null
    }
}
