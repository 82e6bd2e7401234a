// Stand-in for Firebase Auth: anonymous sign-in makes a user with a new random UID; a credential
// signs in the user that belongs to it (the same credential gives the same UID).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> usersByCredential = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        if (!FirebaseApp.isAvailable()) return unavailable();
        return signIn(new FirebaseUser(true));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!FirebaseApp.isAvailable()) return unavailable();
        FirebaseUser user = usersByCredential.get(credential.key());
        if (user == null) {
            user = new FirebaseUser(false);
            usersByCredential.put(credential.key(), user);
        }
        return signIn(user);
    }

    void link(AuthCredential credential, FirebaseUser user) {
        usersByCredential.put(credential.key(), user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return new Task<>(new AuthResult(user), null);
    }

    static Task<AuthResult> unavailable() {
        return new Task<>(null, new FirebaseApiNotAvailableException("Firebase is not available"));
    }
}
