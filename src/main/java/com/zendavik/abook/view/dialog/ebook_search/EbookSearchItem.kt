/*
 * Holds one ebook search hit: its chapter, the matching chapter text, the query and a Readium
 * locator.
 */
package com.zendavik.abook.view.dialog.ebook_search

import org.readium.r2.shared.Locator

data class EbookSearchItem(
        var chapterPosition:Int,
        val chapterTitle:String,
        val searchChapterText : String,
        val queryText : String,
        val locator:Locator
        ) {

}
