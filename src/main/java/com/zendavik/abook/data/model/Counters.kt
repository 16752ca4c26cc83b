package com.zendavik.abook.data.model

// How many of the user's books are in each My books category
data class Counters(
        var all: Int = 0,
        var in_progress: Int = 0,
        var not_started: Int = 0,
        var finished: Int = 0,
        var downloaded: Int = 0
)
