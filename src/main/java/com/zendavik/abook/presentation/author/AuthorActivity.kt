/*
 * Author or narrator page: AuthorPresenter fills the header, a BookListFragment shows the books,
 * and a series button opens SeriesActivity with this activity's extras. The presenter calls
 * showPerson first with data from the intent and again after the detail request, and showSeries
 * shows the button only when the list isn't empty.
 */
package com.zendavik.abook.presentation.author

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Picture
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.listBookType
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.presentation.author.series.SeriesActivity
import com.zendavik.abook.presentation.book.list.BookListFragment
import javax.inject.Inject

/** An author's or a narrator's page: photo, about, their series and a list of their books. */
class AuthorActivity : BaseActivity(), AuthorView {

    @Inject
    lateinit var presenter: AuthorPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Injected after setContentView and before attachToView, which needs the presenter.
        Injector.appComponent.inject(this)
        // Added only on first creation; after recreation the restored fragment is kept, so it
        // isn't added twice.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, BookListFragment.newInstance(listBookType)).commit()
        findViewById<Button>(R.id.seriesButton).setOnClickListener {
            // All extras are copied, so SeriesActivity gets the same author or narrator.
            startActivity(Intent(this, SeriesActivity::class.java).putExtras(intent))
        }
        presenter.attachToView(this)
    }

    override fun showPerson(name: String?, description: String?, picture: Picture?) {
        findViewById<TextView>(R.id.name).text = name
        // A null or blank description hides the text view.
        findViewById<TextView>(R.id.description).apply { text = description }.show(!description.isNullOrBlank())
        // Prefers the small picture and falls back to the main one.
        findViewById<ImageView>(R.id.photo).loadTub(picture?.small ?: picture?.main, cornerRadius = -1)
    }

    override fun showSeries(series: List<Series>) {
        findViewById<Button>(R.id.seriesButton).show(series.isNotEmpty())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (up) item is handled here; it acts as back.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}
