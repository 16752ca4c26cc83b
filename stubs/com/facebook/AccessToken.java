// Stand-in for the Facebook SDK's AccessToken (not served here): only the token string.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) { this.token = token; }

    public String getToken() { return token; }
}
