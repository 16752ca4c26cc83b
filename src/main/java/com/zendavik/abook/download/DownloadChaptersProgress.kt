/*
 * Pairs a size fixed at construction with a mutable progress that starts at 0.
 */
package com.zendavik.abook.download

class DownloadChaptersProgress(val size: Long) {
    var progress: Int = 0
}
