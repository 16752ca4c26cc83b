/*
 * Adds a connection check for list screens. When offline, the view is told at once. Each later
 * emission of the app's connection stream marks it connected again, errors are ignored, and the
 * subscription ends with destroyDisposable.
 */
package com.zendavik.abook.mvp

import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.isNetworkAvailable

open class BaseListFragment : BaseFragment() {

    fun conn() {
        if (!requireContext().isNetworkAvailable()) {
            onConnectionStateChanged(false)
            Injector.appComponent.connection()
                .applySchedulers()
                .subscribe({ onConnectionStateChanged(true) }, {})
                .addTo(destroyDisposable)
        }
    }
}
