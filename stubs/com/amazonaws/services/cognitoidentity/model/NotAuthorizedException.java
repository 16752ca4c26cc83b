// Stand-in for the AWS Cognito Identity SDK (not served here): a login token the identity side refuses (invalid or expired).
package com.amazonaws.services.cognitoidentity.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {
    public NotAuthorizedException(String message) { super(message); }
}
