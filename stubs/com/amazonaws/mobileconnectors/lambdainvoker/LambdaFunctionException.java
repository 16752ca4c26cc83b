// Stand-in for the AWS Lambda invoker (not served here): functions are answered by the app's stub REST server; only the members this app calls.
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.amazonaws.AmazonClientException;

/** The function answered with an error; details holds the raw reply body. */
public class LambdaFunctionException extends AmazonClientException {
    private final String details;

    public LambdaFunctionException(String message, String details) {
        super(message);
        this.details = details;
    }

    public String getDetails() { return details; }
}
