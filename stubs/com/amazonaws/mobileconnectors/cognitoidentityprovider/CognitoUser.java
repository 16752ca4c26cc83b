// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

public class CognitoUser {
    private final String userId;

    CognitoUser(String userId) { this.userId = userId; }

    public String getUserId() { return userId; }

    public void signOut() { LocalUserPool.signOut(userId); }

    /** A live cached session goes straight to onSuccess; otherwise the handler is asked for the password (synchronously). */
    public void getSession(AuthenticationHandler handler) {
        CognitoUserSession cached = LocalUserPool.cachedSession(userId);
        if (cached != null) handler.onSuccess(cached, null);
        else handler.getAuthenticationDetails(new AuthenticationContinuation(userId, handler), userId);
    }
}
