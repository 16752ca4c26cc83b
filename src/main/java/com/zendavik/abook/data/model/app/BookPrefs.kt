package com.zendavik.abook.data.model.app

// The user's state of one book on this device
data class BookPrefs(
        var book_id: Int = 0,
        var archived: Boolean? = false,
        var listened: Boolean? = false,
        var listening: Boolean? = false,
        var downloaded: Boolean? = false,
        var purchased: Boolean? = false,
        var like: Int? = HoldType.HOLD_NO.hold,
        var reading: Boolean? = false,
        var storiesViewedTime: Long = 0,
        var textBookProgress: Int? = null,
        var purchasedAt: Long? = null,
        var current_sample_position: Long? = 0L,
        var current_chapter_id: Int? = null,
        var current_chapter_position: Long? = 0L,
        var current_speed: Float? = 1f
)
