/*
 * A behavior bound to a view by initialize and released by destroy.
 */
package com.zendavik.abook.view.utils.viewBehavior

interface ViewBehavior<T> {
    fun initialize(view: T)
    fun destroy()
}
