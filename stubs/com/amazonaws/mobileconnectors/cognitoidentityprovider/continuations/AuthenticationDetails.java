// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {
    private final String userId;
    private final String password;

    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() { return userId; }

    public String getPassword() { return password; }
}
