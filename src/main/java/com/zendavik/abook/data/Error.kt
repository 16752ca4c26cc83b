package com.zendavik.abook.data

import com.zendavik.abook.extension.isInternetConnectionException
import com.zendavik.abook.mvp.BaseView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

// A failure as the screens show it: the server's message and its error bits
// (1 e-mail taken, 4 password, 8 password confirmation, 16 name, 32 purchase to consume first)
class Error {
    var code: Int = 0
    var message: String? = null

    /**
     * True when the given bit is set in code; with code 20 (16 and 4), hasError(4) is true and
     * hasError(8) false.
     */
    fun hasError(bit: Int): Boolean = code and bit != 0

    fun renderError(t: Throwable, view: BaseView?) {
        val body = try {
            (t as? HttpException)?.response()?.errorBody()?.source()?.let {
                // Buffers the whole body, then reads a clone so the buffer itself stays unread for
                // any later reader.
                it.request(Long.MAX_VALUE)
                Gson().fromJson(it.buffer.clone().readUtf8(), Error::class.java)
            }
        } catch (e: Exception) {
            null
        }
        // A reply that is not an HttpException, or cannot be parsed, leaves code at 0 and falls
        // back to the exception's message.
        code = body?.code ?: 0
        message = body?.message ?: t.message
        // A lost connection updates the view's connection state instead of showing a message.
        if (t.isInternetConnectionException()) view?.onConnectionStateChanged(false)
        else message?.let { view?.showMessage(it) }
    }

    companion object {
        @JvmStatic
        fun parseError(t: Throwable, view: BaseView? = null): Error = Error().apply { renderError(t, view) }

        @JvmStatic
        fun logException(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)
    }
}
