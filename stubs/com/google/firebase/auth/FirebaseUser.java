// Stand-in for Firebase Auth's FirebaseUser: a random UID; no profile name or photo.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private boolean anonymous;

    FirebaseUser(boolean anonymous) { this.anonymous = anonymous; }

    public String getUid() { return uid; }

    public boolean isAnonymous() { return anonymous; }

    public String getDisplayName() { return null; }

    public Uri getPhotoUrl() { return null; }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        // Reassigns a credential another user holds, where Firebase Auth fails that link.
        FirebaseAuth.getInstance().usersByCredential.put(credential.key, this);
        anonymous = false;
        return new Task<>(new AuthResult(this), null);
    }
}
