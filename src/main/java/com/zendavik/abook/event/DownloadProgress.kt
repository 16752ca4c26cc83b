package com.zendavik.abook.event

// Sticky: the download state of each queued book, by book id
class DownloadProgress {
    val stateBookMap: MutableMap<Int, BookState> = mutableMapOf()

    class BookState(var state: State = State.WAITING_FOR_QUEUE, var percentage: Int = 0)

    enum class State { DOWNLOADING, WAITING_FOR_NETWORK, WAITING_FOR_WIFI, PAUSED, WAITING_FOR_QUEUE, DOWNLOADED, CANCELED }
}
