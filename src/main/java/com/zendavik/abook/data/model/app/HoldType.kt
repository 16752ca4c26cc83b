package com.zendavik.abook.data.model.app

// The hold ("like") state of a book: none, held by a logged-in user, held on the device only
enum class HoldType(val hold: Int) {
    HOLD_NO(0),
    HOLD_YES_AUTH(1),
    HOLD_YES_NOT_AUTH(2)
}
