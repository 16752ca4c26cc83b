// Stand-in for AWSMobileClient (not served here): there is no Cognito identity pool to reach, so start-up reports no identity id.
package com.amazonaws.mobile.client;

public interface AWSStartupHandler {
    void onComplete(AWSStartupResult result);
}
