// Stand-in for Facebook's Bolts app links (not served here): reads the App Links data an intent carries; only the members this app calls.
package com.facebook.bolts;

import android.content.Intent;
import android.os.Bundle;

public final class AppLinks {
    private AppLinks() {}

    /** The intent's "al_applink_data" bundle, or null when it was not opened through an App Link. */
    public static Bundle getAppLinkData(Intent intent) { return intent.getBundleExtra("al_applink_data"); }
}
