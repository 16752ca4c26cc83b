/*
 * A reader chapter: its title and the trimmed text that follows the title line.
 */
package com.zendavik.abook.presentation.reader

data class EbookChapter(val title: String, val text: String)
