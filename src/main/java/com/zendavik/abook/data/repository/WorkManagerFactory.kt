/*
 * Lets WorkManager build workers via injected factories: createWorker finds the requested class's
 * map entry and uses its provider's ChildWorkerFactory.
 */
package com.zendavik.abook.data.repository

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.zendavik.abook.data.repository.book.ChildWorkerFactory
import javax.inject.Inject
import javax.inject.Provider

class WorkManagerFactory @Inject constructor(
    private val workerFactories: @JvmSuppressWildcards Map<Class<out ListenableWorker>, Provider<ChildWorkerFactory>>
) : WorkerFactory() {

    override fun createWorker(
        context: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        val factory = workerFactories.entries.firstOrNull {
            // Picks the first key that is the named class or a subclass of it, so when several
            // keys match, the map's iteration order decides.
            Class.forName(workerClassName).isAssignableFrom(it.key)
        }?.value ?: return null  // not ours: WorkManager's default factory creates it

        return factory.get().create(context, workerParameters)
    }
}
