/*
 * Screen that injects its StoriesPresenter in onCreate and then attaches itself as the presenter's
 * view; onDestroy detaches the presenter before the base class is torn down.
 */
package com.zendavik.abook.presentation.stories

import android.os.Bundle
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseActivity
import javax.inject.Inject

class StoriesActivity : BaseActivity() {

    @Inject
    lateinit var presenter: StoriesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        presenter.attachToView(this)
    }

    override fun onDestroy() {
        presenter.detachFromView()
        super.onDestroy()
    }
}
