// Stand-in for AWSMobileClient (not served here): there is no Cognito identity pool to reach, so start-up reports no identity id.
package com.amazonaws.mobile.client;

import android.content.Context;

public class AWSMobileClient {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    public static AWSMobileClient getInstance() { return INSTANCE; }

    public InitializeBuilder initialize(Context context, AWSStartupHandler handler) { return new InitializeBuilder(handler); }

    public static class InitializeBuilder {
        private final AWSStartupHandler handler;

        InitializeBuilder(AWSStartupHandler handler) { this.handler = handler; }

        /** Reports completion at once, on the calling thread. */
        public void execute() { handler.onComplete(new AWSStartupResult(false)); }
    }
}
