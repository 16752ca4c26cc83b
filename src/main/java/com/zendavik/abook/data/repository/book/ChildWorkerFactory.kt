/*
 * Lets a worker be built from the app context and WorkManager's parameters, with its other
 * dependencies supplied by the factory.
 */
package com.zendavik.abook.data.repository.book

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

interface ChildWorkerFactory {
    fun create(appContext: Context, params: WorkerParameters): ListenableWorker
}
