// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.LocalUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

public class AuthenticationContinuation {
    private final String userId;
    private final AuthenticationHandler handler;
    private AuthenticationDetails details;

    public AuthenticationContinuation(String userId, AuthenticationHandler handler) {
        this.userId = userId;
        this.handler = handler;
    }

    public void setAuthenticationDetails(AuthenticationDetails details) { this.details = details; }

    /** Checks the password against the local account: onSuccess with a new session, or onFailure with
     *  UserNotFoundException (no such user) / NotAuthorizedException (wrong password). Runs on the calling thread. */
    public void continueTask() {
        CognitoUserSession session;
        try {
            String user = details != null && details.getUserId() != null ? details.getUserId() : userId;
            session = LocalUserPool.signIn(user, details == null ? null : details.getPassword());
        } catch (Exception e) {
            handler.onFailure(e);
            return;
        }
        handler.onSuccess(session, null);
    }
}
