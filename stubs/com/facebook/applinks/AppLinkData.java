// Stand-in for the Facebook SDK app links (not served here): there is no deferred link to fetch; only the members this app calls.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) { this.targetUri = targetUri; }

    public Uri getTargetUri() { return targetUri; }

    /** Answers "no deferred app link" (null) at once, on the calling thread. */
    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
