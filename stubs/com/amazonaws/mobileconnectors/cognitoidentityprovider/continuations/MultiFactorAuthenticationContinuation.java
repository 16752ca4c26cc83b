// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
// (The local pool asks no challenge and no MFA code, so this is never handed out.)
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public class MultiFactorAuthenticationContinuation {
    private MultiFactorAuthenticationContinuation() {}
}
