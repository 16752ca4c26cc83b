/*
 * Alignment choices; ALIGNMENT_BY_WIDTH turns on inter-word justification from Android O.
 */
package com.zendavik.abook.presentation.reader

enum class ReaderAlignment {
    ALIGNMENT_LEFT,
    ALIGNMENT_BY_WIDTH
}
