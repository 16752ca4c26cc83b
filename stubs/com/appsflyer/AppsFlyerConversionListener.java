// Stand-in for the AppsFlyer SDK (not served here): the conversion callback type init takes; no conversion data arrives.
package com.appsflyer;

public interface AppsFlyerConversionListener {}
