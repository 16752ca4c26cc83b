/*
 * Two scrolling directions for the reader: vertical or horizontal.
 */
package com.zendavik.abook.presentation.reader.utils

enum class ReaderDirection {
    VERTICAL,
    HORIZONTAL
}
