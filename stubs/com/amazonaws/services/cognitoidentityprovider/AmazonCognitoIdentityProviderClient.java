// Stand-in for the AWS Cognito user pool SDK (not served here): accounts kept locally; only the members this app calls.
package com.amazonaws.services.cognitoidentityprovider;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.LocalUserPool;
import com.amazonaws.regions.Region;
import com.amazonaws.services.cognitoidentityprovider.model.AttributeType;
import com.amazonaws.services.cognitoidentityprovider.model.GetUserRequest;
import com.amazonaws.services.cognitoidentityprovider.model.GetUserResult;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class AmazonCognitoIdentityProviderClient {
    public AmazonCognitoIdentityProviderClient(AnonymousAWSCredentials credentials, ClientConfiguration configuration) {}

    public void setRegion(Region region) {}

    /** The attributes (sub, email, ...) of the account whose live access token is given; a forged or expired
     *  token is refused with NotAuthorizedException, a deleted account with UserNotFoundException. */
    public GetUserResult getUser(GetUserRequest request) {
        JSONObject claims = LocalUserPool.verify(request.getAccessToken(), "access");
        if (claims == null) throw new NotAuthorizedException("Invalid or expired access token.");
        String userName = claims.optString("username");
        List<AttributeType> attributes = new ArrayList<>();
        for (Map.Entry<String, String> e : LocalUserPool.attributes(userName).entrySet())
            attributes.add(new AttributeType(e.getKey(), e.getValue()));
        return new GetUserResult(userName, attributes);
    }
}
