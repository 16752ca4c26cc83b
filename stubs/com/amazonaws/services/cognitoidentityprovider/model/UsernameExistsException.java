// Stand-in for the AWS Cognito user pool SDK (not served here): refusal for sign-up of a user name that is taken.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UsernameExistsException extends AmazonServiceException {
    public UsernameExistsException(String message) { super(message); }
}
