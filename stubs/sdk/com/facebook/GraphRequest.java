// Stand-in for the Facebook SDK's GraphRequest (com.facebook.GraphRequest): answers a GET of the signed-in
// local account's node ("/<id>/" or "/me") on the main thread, without a network. Of the asked fields it
// knows id, name, first_name (setting stub.facebook.name), email (stub.facebook.email) and
// token_for_business (stub.facebook.token_for_business, default "business-" + the id).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP method is ignored. Slashes are trimmed from the path, so "/42/" becomes "42" and
 * matches user id 42. Fields are split on commas and trimmed, unknown fields are skipped, and id
 * is added whatever fields were asked. Without a token, the callback gets an OAuthException error
 * instead of a response.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("OAuthException", "An access token is required"));
        }
        String id = accessToken.getUserId();
        String node = graphPath.replaceAll("^/+|/+$", "");
        if (!node.equals(id) && !node.equals("me")) {
            return new GraphResponse(null, new FacebookRequestError("GraphMethodException", "Unsupported get request: " + graphPath));
        }
        try {
            JSONObject object = new JSONObject().put("id", id);
            String name = System.getProperty("stub.facebook.name", "Local Player");
            for (String field : parameters.getString("fields", "").split(",")) {
                switch (field.trim()) {
                    case "name":
                    case "first_name":
                        object.put(field.trim(), name);
                        break;
                    case "email":
                        object.put("email", System.getProperty("stub.facebook.email", "local.player@example.com"));
                        break;
                    case "token_for_business":
                        object.put("token_for_business", System.getProperty("stub.facebook.token_for_business", "business-" + id));
                        break;
                    default:
                        break;
                }
            }
            return new GraphResponse(object, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError("JSONException", e.getMessage()));
        }
    }
}
