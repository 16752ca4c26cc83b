// Stand-in for the Facebook SDK (not served here): no network, no login, no analytics, so set-up does nothing; only the members this app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void setClientToken(String clientToken) {}

    public static void sdkInitialize(Context context) {}

    public static void setAutoInitEnabled(boolean enabled) {}

    public static void fullyInitialize() {}
}
