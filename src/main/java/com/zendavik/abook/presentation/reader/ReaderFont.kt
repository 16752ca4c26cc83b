/*
 * Reader fonts: a display name and the family passed to Typeface.create.
 */
package com.zendavik.abook.presentation.reader

enum class ReaderFont(val fontName: String, val family: String) {
    NEW_YORK("New York", "serif"),
    SAN_FRANCISCO("San Francisco", "sans-serif"),
    MONO("Mono", "monospace")
}
