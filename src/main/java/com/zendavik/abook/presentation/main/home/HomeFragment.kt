/*
 * Sets up three horizontal book lists and three buttons that open other activities, then lets
 * HomePresenter fill the lists through updateMain and setLoading. The book type comes from the
 * arguments set by newInstance and reaches the presenter on a pull to refresh. isVisibleToUser is
 * true between onResume and onPause, so the presenter can tell when this page is on screen.
 * Injection happens once in onCreate, while attach and detach follow the view's lifetime.
 */
package com.zendavik.abook.presentation.main.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Main
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.compilation.CompilationActivity
import com.zendavik.abook.presentation.genge.GenresActivity
import com.zendavik.abook.presentation.publishers.PublishersActivity
import com.zendavik.abook.view.adapter.SRAdapter
import com.zendavik.abook.view.holder.BookDetailHolder
import kotlinx.android.synthetic.main.fragment_home.*
import javax.inject.Inject

/** The Home feed of one book type: the catalogue lists, featured, new and popular books; pull to refresh from the server. */
class HomeFragment : BaseFragment(), HomeView {

    @Inject
    lateinit var presenter: HomePresenter

    @Inject
    lateinit var prefs: Prefs

    /**
     * The type is stored as the enum's name and read back with valueOf. It is null when there are
     * no arguments, and an unknown name throws.
     */
    override val booksType: BookType?
        get() = arguments?.getString(BOOK_TYPE)?.let { BookType.valueOf(it) }

    /**
     * A getter, so each read pairs the views of the current layout. The order featured, new,
     * popular must match the list zipped in updateMain.
     */
    private val sections: List<Pair<TextView, RecyclerView>>
        get() = listOf(featuredTitle to featuredList, newTitle to newList, popularTitle to popularList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each list starts out with three null items until the presenter sends data.
        sections.forEach { (_, list) ->
            list.setUpSimple(R.layout.book_detail_view, BookDetailHolder::class.java,
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), List(3) { null })
        }
        listOf(genresButton to GenresActivity::class.java, publishersButton to PublishersActivity::class.java,
            compilationsButton to CompilationActivity::class.java).forEach { (button, screen) ->
            button.setOnClickListener { startActivity(Intent(requireContext(), screen)) }
        }
        // A manual refresh passes true together with the current book type. This is the only
        // update call made from this fragment.
        homeRefresh.setOnRefreshListener { presenter.update(true, booksType) }
        presenter.attachToView(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.isVisibleToUser = true
    }

    override fun onPause() {
        presenter.isVisibleToUser = false
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.detachFromView()
        super.onDestroyView()
    }

    override fun updateMain(main: Main) {
        // zip pairs by position: featured books go to the featured title and list, and so on. A
        // section with no books hides both its title and its list.
        listOf(main.featured, main.newBooks, main.popular).zip(sections) { books, (title, list) ->
            @Suppress("UNCHECKED_CAST")
            (list.adapter as? SRAdapter<Book>)?.updateList(books)
            title.show(books.isNotEmpty())
            list.show(books.isNotEmpty())
        }
    }

    override fun setLoading(load: Boolean) {
        // homeRefresh is looked up on the current view, so once the view is gone it is null and
        // the call does nothing.
        homeRefresh?.isRefreshing = load
    }

    companion object {
        private const val BOOK_TYPE = "book_type"

        fun newInstance(type: BookType) = HomeFragment().apply { arguments = bundleOf(BOOK_TYPE to type.name) }
    }
}
