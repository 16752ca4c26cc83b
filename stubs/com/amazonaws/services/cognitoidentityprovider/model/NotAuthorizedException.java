// Stand-in for the AWS Cognito user pool SDK (not served here): refusal for wrong password or an invalid / expired token.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {
    public NotAuthorizedException(String message) { super(message); }
}
