// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.services.cognitoidentityprovider.model;

import java.util.List;

public class GetUserResult {
    private final String username;
    private final List<AttributeType> userAttributes;

    public GetUserResult(String username, List<AttributeType> userAttributes) {
        this.username = username;
        this.userAttributes = userAttributes;
    }

    public String getUsername() { return username; }

    public List<AttributeType> getUserAttributes() { return userAttributes; }
}
