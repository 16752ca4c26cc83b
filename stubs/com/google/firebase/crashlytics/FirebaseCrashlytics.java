// Stand-in for Firebase Crashlytics (not served here): nothing is uploaded; reports go to android.util.Log with the user id and keys held in memory; only the members this app calls.
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = new TreeMap<>();
    private String userId = "";

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user=" + userId + ", keys=" + keys + ")", throwable);
    }

    public void log(String message) { Log.i(TAG, message); }

    public synchronized void setUserId(String identifier) { userId = identifier == null ? "" : identifier; }

    public synchronized void setCustomKey(String key, int value) { keys.put(key, String.valueOf(value)); }
}
