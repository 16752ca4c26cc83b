// Stand-in for AWSMobileClient (not served here): there is no Cognito identity pool to reach, so start-up reports no identity id.
package com.amazonaws.mobile.client;

public class AWSStartupResult {
    private final boolean identityIdAvailable;

    AWSStartupResult(boolean identityIdAvailable) { this.identityIdAvailable = identityIdAvailable; }

    public boolean isIdentityIdAvailable() { return identityIdAvailable; }
}
