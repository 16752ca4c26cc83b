package com.zendavik.abook.presentation.main.my_books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zendavik.abook.R
import com.zendavik.abook.mvp.BaseFragment
import kotlinx.android.synthetic.main.fragment_my_books_nav.*

/** The My-books tab: its toolbar is the action bar of its screens, hosted with their back stack (graph `nav_my_books`). */
class MyBooksNavFragment : BaseFragment() {

    /** The view of the navigation host; `findNavController()` on it gives the tab's back stack. */
    val fragmentsContainer: View?
        get() = view?.findViewById(R.id.fragmentsContainer)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_my_books_nav, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.setSupportActionBar(myBooksToolbar)
    }
}
