/*
 * Logs registration, book views and ratings as standard Facebook app events, each keyed by the
 * book id as a string.
 */
package com.zendavik.abook.data

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import javax.inject.Inject
import javax.inject.Singleton

// Facebook App Events of the app
@Singleton
class FbLogger @Inject constructor(context: Context) {

    private val logger = AppEventsLogger.newLogger(context)

    fun completedRegistration() = logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)

    fun viewedContent(bookId: Int) = logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
        Bundle().apply { putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, bookId.toString()) })

    /**
     * The rating is the event's value and the maximum is fixed at 5, so a rating of 4 reads as 4
     * out of 5.
     */
    fun rated(bookId: Int, rating: Int) = logger.logEvent(AppEventsConstants.EVENT_NAME_RATED, rating.toDouble(), Bundle().apply {
        putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, bookId.toString())
        putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, 5)
    })
}
