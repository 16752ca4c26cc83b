// Stand-in for the AWS SDK core (not served here): client-side failure (e.g. no network); only the members this app calls.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) { super(message); }

    public AmazonClientException(String message, Throwable cause) { super(message, cause); }
}
