// Stand-in for the AWS SDK auth (not served here): credentials that sign nothing, as the app passes them.
package com.amazonaws.auth;

public class AnonymousAWSCredentials {
}
