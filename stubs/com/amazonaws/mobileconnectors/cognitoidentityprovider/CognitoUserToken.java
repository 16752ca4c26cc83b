// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
// (One class for the id and access tokens: a signed JWT-shaped string and its expiry.)
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.Date;

public class CognitoUserToken {
    private final String jwt;
    private final long expiresAt;

    CognitoUserToken(String jwt, long expiresAt) {
        this.jwt = jwt;
        this.expiresAt = expiresAt;
    }

    public String getJWTToken() { return jwt; }

    public Date getExpiration() { return new Date(expiresAt); }
}
