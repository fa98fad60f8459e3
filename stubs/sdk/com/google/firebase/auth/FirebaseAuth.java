// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth): nobody is signed
// in to Firebase here, so signing out has nothing to clear.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
