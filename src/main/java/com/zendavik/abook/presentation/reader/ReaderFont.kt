package com.zendavik.abook.presentation.reader

enum class ReaderFont(val fontName: String) {
    NEW_YORK("New York"),
    SAN_FRANCISCO("San Francisco"),
    MONO("Mono")
}
