package com.zendavik.abook.presentation.reader

enum class ReaderFontSize {
    XS,
    S,
    M,
    L,
    XL
}
