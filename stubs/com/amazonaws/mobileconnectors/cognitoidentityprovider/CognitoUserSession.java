// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Date;

public class CognitoUserSession {
    private final CognitoUserToken idToken;
    private final CognitoUserToken accessToken;

    CognitoUserSession(CognitoUserToken idToken, CognitoUserToken accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public CognitoUserToken getIdToken() { return idToken; }

    public CognitoUserToken getAccessToken() { return accessToken; }

    public boolean isValid() {
        Date now = new Date();
        return idToken.getExpiration().after(now) && accessToken.getExpiration().after(now);
    }
}
