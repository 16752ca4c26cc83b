package com.zendavik.abook.data

// Data for a screen and where it came from: the local database first, then the server
data class Data<T>(val data: T, val source: Source = Source.Network, val error: Throwable? = null) {
    enum class Source { Local, Network }
}
