// Stand-in for the AWS Lambda invoker (not served here): functions are answered by the app's stub REST server; only the members this app calls.
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;
import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** build(Interface) gives a proxy: each @LambdaFunction call POSTs its argument as JSON (Gson) to
 *  {api_url}lambda/{functionName}, {api_url} being the app's string resource "api_url", and reads the reply
 *  into the method's return type. A non-2xx reply throws LambdaFunctionException with the reply's
 *  "errorMessage" (or "message") field; an unreachable server throws AmazonClientException. Calls block. */
public class LambdaInvokerFactory {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private final Context context;
    private final CognitoCachingCredentialsProvider credentials;

    private LambdaInvokerFactory(Context context, CognitoCachingCredentialsProvider credentials) {
        this.context = context;
        this.credentials = credentials;
    }

    public static Builder builder() { return new Builder(); }

    public <T> T build(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            LambdaFunction function = method.getAnnotation(LambdaFunction.class);
            if (function == null) throw new UnsupportedOperationException(method + " is not a @LambdaFunction");
            String name = function.functionName().isEmpty() ? method.getName() : function.functionName();
            return invoke(name, args == null || args.length == 0 ? null : args[0], method.getGenericReturnType());
        }));
    }

    /**
     * Unlike the SDK, the request is not signed with AWS credentials; the provider is only asked
     * for the identity, which throws on a bad login token.
     */
    private Object invoke(String name, Object argument, Type returnType) {
        if (credentials != null) credentials.getIdentityId(); // refuses a forged or expired login token
        Request request = new Request.Builder().url(apiUrl() + "lambda/" + name)
                .post(RequestBody.create(JSON, argument == null ? "{}" : GSON.toJson(argument))).build();
        String body;
        try (Response response = HTTP.newCall(request).execute()) {
            body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new LambdaFunctionException(errorMessage(body, response.code()), body);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to invoke lambda " + name + ": " + e.getMessage(), e);
        }
        return returnType == void.class || returnType == Void.class ? null : GSON.fromJson(body, returnType);
    }

    private static String errorMessage(String body, int code) {
        try {
            JsonElement json = GSON.fromJson(body, JsonElement.class);
            if (json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                for (String key : new String[]{"errorMessage", "message"})
                    if (o.has(key) && o.get(key).isJsonPrimitive()) return o.get(key).getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON: fall through
        }
        return body.isEmpty() ? "HTTP " + code : body;
    }

    private String apiUrl() {
        int id = context.getResources().getIdentifier("api_url", "string", context.getPackageName());
        if (id == 0) throw new AmazonClientException("No string resource api_url: the Lambda endpoint is unknown");
        String base = context.getString(id);
        return base.endsWith("/") ? base : base + "/";
    }

    public static class Builder {
        private Context context;
        private CognitoCachingCredentialsProvider credentials;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The region is ignored here; the SDK's builder uses it to choose the Lambda endpoint.
         */
        public Builder region(Regions region) { return this; }

        public Builder credentialsProvider(CognitoCachingCredentialsProvider provider) {
            this.credentials = provider;
            return this;
        }

        public LambdaInvokerFactory build() {
            if (context == null) throw new IllegalStateException("LambdaInvokerFactory needs a Context");
            return new LambdaInvokerFactory(context, credentials);
        }
    }
}
