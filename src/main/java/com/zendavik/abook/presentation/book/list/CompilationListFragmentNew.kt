/*
 * Reuses BookListFragment's list behaviour for the compilation tabs and changes only how it talks
 * to its host. setTitle logs the title and forwards it to CompilationTabBookActivity, and
 * connection changes go to the host BaseActivity. Both casts throw if the fragment is placed in
 * another activity.
 */
package com.zendavik.abook.presentation.book.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.mvp.BaseActivity
import timber.log.Timber

class CompilationListFragmentNew : BookListFragment() {

    companion object {

        private const val BOOKS_TYPE_KEY = "booksTypeKey"

        fun newInstance(bookType: BookType): CompilationListFragmentNew {
            val args = Bundle()
            args.putString(BOOKS_TYPE_KEY, bookType.toString())

            val fragment = CompilationListFragmentNew()
            fragment.arguments = args
            return fragment
        }

    }
    override fun setTitle(title: String) {
        Timber.d("setTitle() -> $title")
        (requireActivity() as CompilationTabBookActivity).setTitle(title)
    }

    /**
     * The empty body means this tab adds no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        (requireActivity() as BaseActivity).onConnectionStateChanged(isConnected)
    }

}
