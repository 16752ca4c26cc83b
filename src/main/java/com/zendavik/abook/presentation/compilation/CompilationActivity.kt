/*
 * Lists compilations in a RecyclerView and opens one compilation's books when a row is tapped.
 * onCreate injects the presenter, sets up the list with CompilationHolder and listBookType, wires
 * pull-to-refresh to presenter.update and then attaches; the presenter pushes results back through
 * updateCompilation. CompilationHolder binds each row's name and image and starts
 * CompilationTabBookActivity with the compilation and the adapter's bookType.
 */
package com.zendavik.abook.presentation.compilation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.listBookType
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.presentation.book.list.CompilationTabBookActivity
import com.zendavik.abook.view.HorizontalsSwipeToRefresh
import com.zendavik.abook.view.activity.BaseListActivity
import com.zendavik.abook.view.adapter.SRAdapter
import javax.inject.Inject

/** All compilations; a tap opens the compilation's books by book type. */
class CompilationActivity : BaseListActivity(), CompilationView {

    @Inject
    lateinit var presenter: CompilationPresenter

    /**
     * Looked up again on each access rather than cached.
     */
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before the refresh listener and attachToView use the lateinit presenter.
        Injector.appComponent.inject(this)
        supportActionBar?.title = getString(R.string.compilations)
        recyclerView.setUpSimple(R.layout.compilation_item_view, CompilationHolder::class.java, bookType = listBookType)
        findViewById<HorizontalsSwipeToRefresh>(R.id.swipeRefresh).setOnRefreshListener { presenter.update() }
        presenter.attachToView(this)
    }

    /**
     * If the adapter is not an SRAdapter the safe cast gives null and the update is skipped
     * without an error.
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateCompilation(compilation: List<Compilation>) {
        (recyclerView.adapter as? SRAdapter<Compilation>)?.updateList(compilation)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}

class CompilationHolder(val view: View, private val adapter: SRAdapter<Compilation>) : SRAdapter.SRViewHolder<Compilation>(view, adapter) {

    override fun bindHolder(compilation: Compilation?) {
        view.findViewById<TextView>(R.id.name).text = compilation?.name
        // Prefers the small picture and falls back to the main one; when both are missing, null
        // goes to loadTub.
        view.findViewById<ImageView>(R.id.image).loadTub(compilation?.picture_urls?.small ?: compilation?.picture_urls?.main)
        view.setOnClickListener {
            view.context.startActivity(Intent(view.context, CompilationTabBookActivity::class.java)
                .putExtra("compilation", compilation).putExtra("bookType", adapter.bookType))
        }
    }
}
