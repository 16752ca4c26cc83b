/*
 * enqueue stores the book id and hold flag as input data under a name unique to the book. doWork
 * reads them back, sends them in one blocking call and turns the outcome into a WorkManager
 * result.
 */
package com.zendavik.abook.data.repository.book

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.body.BookIds
import com.zendavik.abook.extension.isInternetConnectionException

// Sends a book's hold ("like") to the server once there is a network; retried while the server can't be reached
class HoldBookWorker(context: Context, params: WorkerParameters, private val api: Api.Book) : Worker(context, params) {

    override fun doWork(): Result = try {
        // A missing book id reads as 0 and a missing flag as false; blockingGet waits for the
        // server on the worker's own background thread.
        api.setHold(BookIds(listOf(inputData.getInt(BOOK_ID, 0))), inputData.getBoolean(HOLD, false)).blockingGet()
        Result.success()
    } catch (e: Exception) {
        // Only connection errors ask for a retry; any other error ends the work for good, so a
        // rejected request is not repeated.
        if (e.isInternetConnectionException()) Result.retry() else Result.failure()
    }

    companion object {
        private const val BOOK_ID = "book_id"
        private const val HOLD = "hold"

        fun enqueue(context: Context, bookId: Int, hold: Boolean) {
            // REPLACE under "hold_<id>" cancels any pending request for the same book, so if book
            // 7 is held and then released before the network returns, only the release is sent.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "hold_$bookId", ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<HoldBookWorker>()
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInputData(workDataOf(BOOK_ID to bookId, HOLD to hold))
                    .build())
        }
    }
}
