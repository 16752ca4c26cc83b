/*
 * A list screen that can also be given publishers to show.
 */
package com.zendavik.abook.presentation.publishers

import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.mvp.ListView

interface PublishersView : ListView {
    fun updatePublishers(publishers: List<Publisher>)
}
