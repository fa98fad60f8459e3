// Stand-in for Play Games Services v2 (com.google.android.gms.games.GamesSignInClient): the local
// player is signed in automatically unless system property "stub.games.authenticated" is "false";
// signIn() signs the local player in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    private static boolean signedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        boolean auto = Boolean.parseBoolean(System.getProperty("stub.games.authenticated", "true"));
        return new Task<>(new AuthenticationResult(signedIn || auto), null);
    }

    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return new Task<>(new AuthenticationResult(true), null);
    }
}
