// Stand-in for the AWS Cognito user pool service (not served here; no SDK class): accounts kept on the device in a SharedPreferences file, and signed session tokens.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;
import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalUserPool {
    static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;
    /**
     * Sessions live only in this map, so after a restart getSession asks for the password again,
     * whereas the Cognito SDK keeps its tokens on the device.
     */
    private static final Map<String, CognitoUserSession> sessions = new ConcurrentHashMap<>();
    private static Context context;

    private LocalUserPool() {}

    /** Binds the store to the app (the latest one wins: a new app process, or a new test's app, starts with no sessions). */
    public static synchronized void init(Context c) {
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (app != context) sessions.clear();
        context = app;
    }

    private static SharedPreferences prefs() {
        if (context == null) throw new AmazonClientException("The Cognito user pool stand-in has no Context yet");
        return context.getSharedPreferences("cognito_user_pool_standin", Context.MODE_PRIVATE);
    }

    static synchronized void signUp(String userName, String password, Map<String, String> attributes) throws JSONException {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty())
            throw new AmazonServiceException("User name and password are required.");
        if (prefs().contains("user." + userName)) throw new UsernameExistsException("User already exists");
        String salt = UUID.randomUUID().toString();
        JSONObject attrs = new JSONObject();
        if (attributes != null) for (Map.Entry<String, String> e : attributes.entrySet()) attrs.put(e.getKey(), e.getValue());
        attrs.put("sub", UUID.randomUUID().toString());
        JSONObject account = new JSONObject().put("salt", salt).put("hash", hash(salt, password)).put("attributes", attrs);
        prefs().edit().putString("user." + userName, account.toString()).commit();
    }

    /** The user's attributes (sub, email, ...); UserNotFoundException when there is no such account. */
    public static Map<String, String> attributes(String userName) {
        JSONObject attrs = account(userName).optJSONObject("attributes");
        Map<String, String> out = new HashMap<>();
        for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
            String k = it.next();
            out.put(k, attrs.optString(k));
        }
        return out;
    }

    private static JSONObject account(String userName) {
        String json = userName == null ? null : prefs().getString("user." + userName, null);
        if (json == null) throw new UserNotFoundException("User does not exist.");
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new AmazonClientException("Corrupt local account " + userName, e);
        }
    }

    /** Checks the password: a new session (cached for getSession), or UserNotFoundException / NotAuthorizedException. */
    public static CognitoUserSession signIn(String userName, String password) {
        JSONObject account = account(userName);
        // The password is checked here against a salted SHA-256 kept on the device, whereas
        // Cognito user pools check it on the service by SRP, without the password being sent.
        if (password == null || !MessageDigest.isEqual(hash(account.optString("salt"), password).getBytes(StandardCharsets.UTF_8),
                account.optString("hash").getBytes(StandardCharsets.UTF_8)))
            throw new NotAuthorizedException("Incorrect username or password.");
        Map<String, String> attrs = attributes(userName);
        long exp = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        CognitoUserSession session = new CognitoUserSession(
                new CognitoUserToken(issue(userName, attrs, "id", exp), exp),
                new CognitoUserToken(issue(userName, attrs, "access", exp), exp));
        sessions.put(userName, session);
        return session;
    }

    static CognitoUserSession cachedSession(String userName) {
        CognitoUserSession s = sessions.get(userName);
        return s != null && s.isValid() ? s : null;
    }

    static void signOut(String userName) { sessions.remove(userName); }

    private static String issue(String userName, Map<String, String> attrs, String use, long expMillis) {
        try {
            JSONObject claims = new JSONObject().put("sub", attrs.get("sub")).put("email", attrs.get("email"))
                    .put("username", userName).put("token_use", use).put("jti", UUID.randomUUID().toString())
                    .put("iat", System.currentTimeMillis() / 1000).put("exp", expMillis / 1000);
            // Tokens are HS256 JWTs signed with a key kept in this app's preferences, unlike
            // Cognito user pool tokens, which are signed with RS256 keys whose public halves are
            // published, so only this pool on this device can verify these.
            String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
            return signed + "." + b64(hmac(signed));
        } catch (JSONException e) {
            throw new AmazonClientException("Cannot issue a token", e);
        }
    }

    /** The claims of a token this pool signed for the given use ("id" or "access"), or null if it is forged, foreign or expired. */
    public static JSONObject verify(String token, String use) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] expected = hmac(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) return null;
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            boolean live = claims.optLong("exp") * 1000 > System.currentTimeMillis();
            return live && use.equals(claims.optString("token_use")) ? claims : null;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static synchronized byte[] hmac(String data) {
        String key = prefs().getString("secret", null);
        if (key == null) {
            byte[] k = new byte[32];
            new SecureRandom().nextBytes(k);
            key = b64(k);
            prefs().edit().putString("secret", key).commit();
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getUrlDecoder().decode(key), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AmazonClientException("HMAC unavailable", e);
        }
    }

    private static String hash(String salt, String password) {
        try {
            return b64(MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new AmazonClientException("SHA-256 unavailable", e);
        }
    }

    private static String b64(byte[] bytes) { return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes); }
}
