// Stand-in for Facebook App Events (not served here): nothing is uploaded; events go to android.util.Log; only the members this app calls.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logEvent(String eventName) { logEvent(eventName, null); }

    public void logEvent(String eventName, Bundle parameters) { Log.i("AppEvents", eventName + " " + parameters); }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) { Log.i("AppEvents", eventName + " " + valueToSum + " " + parameters); }
}
