package com.zendavik.abook.view.utils

import java.security.MessageDigest

object TextUtils {
    // SHA-256 of the text, in lower-case hex
    fun hash(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
