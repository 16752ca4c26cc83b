/*
 * Deletes the downloaded files and drops the sticky DownloadProgress event, on the schedulers that
 * applySchedulers sets up, then clears the fragment's size and redraws it. Errors go to the empty
 * handler, so the fragment is not refreshed when deletion fails.
 */
package com.zendavik.abook.presentation.main.settings

import com.zendavik.abook.download.deleteFiles
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.extension.applySchedulers
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

internal class DeleteDownloadsAndRefresh(
        private val fragment: SettingsFragment
) : () -> Unit {


    override fun invoke() {
        deleteAndRefresh()
    }

    private fun deleteAndRefresh() {
        Observable.just(1)
            .doOnNext {
                deleteFiles()
                EventBus.getDefault().removeStickyEvent(DownloadProgress::class.java)
            }
            .applySchedulers()
            .subscribe({
                fragment.size = null
                fragment.updateUI()
            },{})
    }
}
