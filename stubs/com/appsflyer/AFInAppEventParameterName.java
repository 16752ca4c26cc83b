// Stand-in for the AppsFlyer SDK (not served here): the SDK's names of the event parameters this app sends.
package com.appsflyer;

public interface AFInAppEventParameterName {
    String CONTENT_ID = "af_content_id";
    String PRICE = "af_price";
    String RATING_VAL = "af_rating_value";
}
