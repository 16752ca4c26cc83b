// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
// (Device tracking is not kept: sessions report no new device, i.e. null.)
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
    private CognitoDevice() {}
}
