// Stand-in for the Facebook SDK login (not served here): nobody is ever logged in with Facebook; only the members this app calls.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() { return INSTANCE; }

    /** Nothing to forget: the stand-in never holds a Facebook login. */
    public void logOut() {}
}
