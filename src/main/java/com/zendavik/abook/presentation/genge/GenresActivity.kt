/*
 * Hosts the genre list: it sets the title, inflates activity_genres, adds the phone or tablet
 * fragment into fragmentContainer, and maps the home button to back.
 */
package com.zendavik.abook.presentation.genge

import android.os.Bundle
import android.view.MenuItem
import com.zendavik.abook.R
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.presentation.genge.subGenre.SubGenreFragment
import com.zendavik.abook.presentation.genge.subGenre.SubGenresSimpleFragment
import javax.inject.Inject

/** The genres with a search: [SubGenreFragment] on phones, [SubGenresSimpleFragment] on tablets. */
class GenresActivity : BaseActivity() {

    @Inject
    lateinit var presenter: GenrePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.genres)
        setContentView(R.layout.activity_genres)
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // it had, and adding again would stack a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.fragmentContainer,
            if (resources.getBoolean(R.bool.isTablet)) SubGenresSimpleFragment() else SubGenreFragment()).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }
}
