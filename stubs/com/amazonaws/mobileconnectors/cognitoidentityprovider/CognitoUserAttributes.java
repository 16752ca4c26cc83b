// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {
    private final Map<String, String> attributes = new HashMap<>();

    public Map<String, String> getAttributes() { return attributes; }
}
