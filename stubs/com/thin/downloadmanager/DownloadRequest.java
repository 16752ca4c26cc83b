// Stand-in for ThinDownloadManager (not served here): a small working HTTP-to-file downloader with progress and status callbacks; only the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    final Uri uri;
    Uri destination;
    DownloadStatusListenerV1 listener;
    int id;
    volatile boolean cancelled;

    /**
     * Any uri is accepted here, null included, unlike ThinDownloadManager, whose constructor
     * throws on a null uri or on a scheme other than http or https.
     */
    public DownloadRequest(Uri uri) { this.uri = uri; }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() { return id; }
}
