// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): the
// sign-in intent signs in one local account, taken from system properties "stub.google.id",
// "stub.google.email" and "stub.google.token"; the intent carries it, so whoever answers the
// activity result with this intent as data hands the account back to the caller.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("stub.google.id", System.getProperty("stub.google.id", "google-local-1"))
                .putExtra("stub.google.email", System.getProperty("stub.google.email", "google-local-1@localhost"))
                .putExtra("stub.google.token", System.getProperty("stub.google.token", "google-local-token"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
