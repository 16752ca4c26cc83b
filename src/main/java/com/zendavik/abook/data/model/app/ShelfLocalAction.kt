package com.zendavik.abook.data.model.app

// The change of a shelf or shelf book that is still to be sent to the server
enum class ShelfLocalAction(val action: Int) {
    NONE(0),
    CREATE(1),
    DELETE(2)
}
