// Stand-in for the Facebook SDK login (not served here): nobody is logged in with Facebook unless a test sets
// LoginManager.testAccessToken; then a log-in answers with that token, else with an error. Only the members this app calls.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** Set only by tests: the Facebook token the next log-ins answer with. */
    public static String testAccessToken;

    private Callbacks lastRegistered;

    public static LoginManager getInstance() { return INSTANCE; }

    /** Nothing to forget: the stand-in never holds a Facebook login. */
    public void logOut() {}

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        lastRegistered = (Callbacks) callbackManager;
        lastRegistered.callback = callback;
    }

    /** There is no Facebook app or web page to ask: the answer is delivered on the main thread, as a real log-in would. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Callbacks target = lastRegistered;
        final String token = testAccessToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null || target.callback == null) return;
            if (token != null) target.callback.onSuccess(new LoginResult(new AccessToken(token)));
            else target.callback.onError(new FacebookException("Facebook login is not available"));
        });
    }

    public static class Callbacks implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    }
}
