// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import java.util.Map;

public class CognitoUserPool {
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        LocalUserPool.init(context);
    }

    public CognitoUser getUser(String userId) { return new CognitoUser(userId); }

    /** Creates the account (confirmed at once, no code is sent); an existing user name is refused with UsernameExistsException. */
    public void signUp(String userId, String password, CognitoUserAttributes userAttributes,
                       Map<String, String> validationData, SignUpHandler callback) {
        try {
            LocalUserPool.signUp(userId, password, userAttributes == null ? null : userAttributes.getAttributes());
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(getUser(userId), true, null);
    }
}
