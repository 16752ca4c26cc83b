// Stand-in for Firebase Cloud Messaging (not served here): no push can arrive; the token is a random id made once per process; only the members this app calls.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = "local-" + UUID.randomUUID();
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public Task<String> getToken() { return Tasks.forResult(token); }

    public void setAutoInitEnabled(boolean enabled) { autoInitEnabled = enabled; }

    public boolean isAutoInitEnabled() { return autoInitEnabled; }
}
