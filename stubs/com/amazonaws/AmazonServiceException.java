// Stand-in for the AWS SDK core (not served here): a request the service refused; only the members this app calls.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    public AmazonServiceException(String message) { super(message); }
}
