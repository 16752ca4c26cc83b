package com.zendavik.abook.data.model

// A device of the user, known to the server with its push token
data class Device(val name: String? = null, val token: String? = null, val id: Int = 0)
