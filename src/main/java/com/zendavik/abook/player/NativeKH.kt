package com.zendavik.abook.player

import android.content.Context
import java.io.File
import java.security.SecureRandom

// Key holder of the content key (encryptFile); made once per install and kept in the app's private files
object NativeKH {

    lateinit var key: ByteArray
        private set

    fun init(context: Context) {
        val file = File(context.filesDir, "kh")
        if (file.length() != 16L) file.writeBytes(ByteArray(16).also { SecureRandom().nextBytes(it) })
        key = file.readBytes()
    }
}
