/*
 * A presenter holds its view only between attachToView and detachFromView. Detaching clears
 * destroyDisposable rather than disposing it, so it can be attached again and add new
 * subscriptions.
 */
package com.zendavik.abook.mvp

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<V : BaseView> {

    var view: V? = null

    val destroyDisposable = CompositeDisposable()

    open fun attachToView(view: V) {
        this.view = view
    }

    open fun detachFromView() {
        destroyDisposable.clear()
        view = null
    }
}
