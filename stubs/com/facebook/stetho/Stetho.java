// Stand-in for Stetho (not served here): the Chrome DevTools bridge is not available, so initialising does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    private Stetho() {}

    public static void initializeWithDefaults(Context context) {}
}
