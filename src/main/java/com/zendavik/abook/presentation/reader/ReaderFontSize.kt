/*
 * Reader text sizes; each holds the sp value set on the text view.
 */
package com.zendavik.abook.presentation.reader

enum class ReaderFontSize(val sp: Float) {
    XS(14f),
    S(16f),
    M(18f),
    L(21f),
    XL(24f)
}
