// Stand-in for the AWS Cognito Identity credentials provider (not served here): checks the user-pool login tokens locally; only the members this app calls.
package com.amazonaws.auth;

import android.content.Context;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.LocalUserPool;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class CognitoCachingCredentialsProvider {
    private Map<String, String> logins = new HashMap<>();

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        LocalUserPool.init(context);
    }

    public void setLogins(Map<String, String> logins) { this.logins = new HashMap<>(logins); }

    /** The identity the logins prove (the user's sub), null with no logins; a forged or expired id token is
     *  refused with the Cognito Identity NotAuthorizedException, as the service does. */
    public String getIdentityId() {
        String identity = null;
        for (String token : logins.values()) {
            JSONObject claims = LocalUserPool.verify(token, "id");
            if (claims == null) throw new NotAuthorizedException("Invalid login token. Token expired or not issued by this pool.");
            identity = claims.optString("sub");
        }
        return identity;
    }
}
