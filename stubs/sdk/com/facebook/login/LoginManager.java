// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager). logIn starts the login
// screen for result (request code 64206, action "stub.facebook.LOGIN"); whoever answers that activity
// (the host example or a test: RESULT_OK = the player confirmed) makes the result arrive, through the
// app's onActivityResult and CallbackManager.onActivityResult, at the registered FacebookCallback. On
// RESULT_OK it signs in one local account: id stub.facebook.id, token stub.facebook.token, first name
// stub.facebook.name (Java system properties), then sets it as the current profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            String id = System.getProperty("stub.facebook.id", "fb-local-user");
            AccessToken token = new AccessToken(System.getProperty("stub.facebook.token", "fb-local-token"), id);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            Profile.setCurrentProfile(new Profile(id, System.getProperty("stub.facebook.name", "Local Player")));
        });
    }

    /** Accepted; the local sign-in has no audience to choose. */
    public void setDefaultAudience(DefaultAudience defaultAudience) {
    }

    /** Accepted; the local sign-in has one way to log in. */
    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("stub.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
