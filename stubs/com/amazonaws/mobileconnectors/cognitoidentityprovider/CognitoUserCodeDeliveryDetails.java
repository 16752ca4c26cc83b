// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
// (Sign-up confirms at once and sends no code, so sign-up reports null details.)
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserCodeDeliveryDetails {
    private CognitoUserCodeDeliveryDetails() {}
}
