// Stand-in for Firebase Auth: anonymous sign-in makes a new random UID; a credential signs in its own user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    final Map<String, FirebaseUser> usersByCredential = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() { return currentUser; }

    /**
     * Always makes a new user, where Firebase Auth returns the current anonymous user if one is
     * signed in.
     */
    public Task<AuthResult> signInAnonymously() { return signIn(null); }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) { return signIn(credential.key); }

    private Task<AuthResult> signIn(String credentialKey) {
        if (!FirebaseApp.isAvailable())
            return new Task<>(null, new FirebaseApiNotAvailableException("Firebase is not available"));
        currentUser = credentialKey == null ? new FirebaseUser(true)
                : usersByCredential.computeIfAbsent(credentialKey, k -> new FirebaseUser(false));
        return new Task<>(new AuthResult(currentUser), null);
    }
}
