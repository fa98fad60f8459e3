// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi): reads the
// account that the sign-in intent's result carries back (see GoogleSignInClient.getSignInIntent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("stub.google.id") == null) {
            return new GoogleSignInResult(new Status("sign-in canceled"), null);
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(data.getStringExtra("stub.google.id"),
                data.getStringExtra("stub.google.email"), data.getStringExtra("stub.google.token"));
        return new GoogleSignInResult(new Status("success"), GoogleSignIn.lastAccount);
    }
}
