/*
 * Auth screen contract; T is the result type passed to onSuccess, onError receives Error.
 */
package com.zendavik.abook.presentation.auth

import com.zendavik.abook.data.Error
import com.zendavik.abook.mvp.BaseView

interface AuthView<T> : BaseView {
    fun onSuccess(resultObj: T)
    fun onError(error: Error)
}
