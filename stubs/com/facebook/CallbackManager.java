// Stand-in for the Facebook SDK's CallbackManager (not served here): holds the login callback registered with it; only the members this app calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() { return new com.facebook.login.LoginManager.Callbacks(); }
    }
}
