// Stand-in for the AppsFlyer SDK (not served here): nothing is sent; the user id is held in memory and events go to android.util.Log; only the members this app calls.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String customerUserId;

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) { return this; }

    public void start(Context context) {}

    public void setCustomerUserId(String id) { customerUserId = id; }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues + " user=" + customerUserId);
    }
}
