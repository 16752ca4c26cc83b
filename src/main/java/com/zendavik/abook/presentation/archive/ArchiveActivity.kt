/*
 * Shows the archive screen from its layout, with archiveToolbar as the action bar and an
 * ArchivePresenter taken from the app component.
 */
package com.zendavik.abook.presentation.archive

import android.os.Bundle
import com.zendavik.abook.R
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.presentation.main.my_books.archive.ArchivePresenter
import kotlinx.android.synthetic.main.activity_archive.*
import javax.inject.Inject

/** The archive as a screen of its own (it shows [com.zendavik.abook.presentation.main.my_books.archive.ArchiveFragment]). */
class ArchiveActivity : BaseActivity() {

    @Inject
    lateinit var presenter: ArchivePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before setContentView, so presenter is set before the layout is inflated.
        Injector.appComponent.inject(this)
        setContentView(R.layout.activity_archive)
        setSupportActionBar(archiveToolbar)
    }
}
