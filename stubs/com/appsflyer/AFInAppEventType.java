// Stand-in for the AppsFlyer SDK (not served here): the SDK's names of the events this app sends.
package com.appsflyer;

public interface AFInAppEventType {
    String PURCHASE = "af_purchase";
    String RATE = "af_rate";
    String CONTENT_VIEW = "af_content_view";
}
