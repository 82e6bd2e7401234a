/*
 * Exercises the login paths through StaticHelper. It covers guest login with and without Firebase,
 * Google sign-in with and without a Play Games account or network, and the stored Google client
 * id. An endProcess followed by a second launch checks what survives a restart, and the engine's
 * scripts show which callbacks were sent.
 */
package com.norrotia;

import static engine.JsEngine.scripts;
import static org.junit.Assert.*;

import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    static FirebaseUser firebaseUser() {
        // Returns the current user as seen by FirebaseHelper's auth instance.
        return FirebaseHelper.getInstance().getmAuth().getCurrentUser();
    }

    @Test
    public void guestLoginSavesUidAndTokenAndKeepsUidNextStart() throws Exception {
        launch(null);
        StaticHelper.loginAsGuest();
        String uid = StaticHelper.getUserInfo("UID");
        assertEquals(firebaseUser().getUid(), uid);
        assertEquals(uid, AppHelper.getInstance().getPreferenceData("firebase_uid"));
        // The token callback comes first, with an empty token, then the login callback, and
        // nothing else is sent.
        assertEquals(Arrays.asList("onReceiveFCMToken('')", "onNativeLoginCompleted()"), scripts);

        endProcess();
        launch(null);
        // After the restart, the stored UID makes the player count as logged in without a new
        // login.
        assertTrue(StaticHelper.isLoggedIn());
        assertEquals(uid, StaticHelper.getUserInfo("UID"));
    }

    @Test
    public void unavailableFirebaseGivesRandomUidAndIsSkippedNextStart() throws Exception {
        // With Firebase unavailable, the guest UID is made locally with an android- prefix and
        // must be the same after a restart.
        FirebaseApp.setAvailable(false);
        launch(null);
        StaticHelper.loginAsGuest();
        String uid = StaticHelper.getUserInfo("UID");
        assertTrue(uid.startsWith("android-"));
        assertEquals("onNativeLoginCompleted()", lastScript());

        endProcess();
        launch(null);
        // In this state, FirebaseHelper does not create an auth instance on the later start.
        assertNull(FirebaseHelper.getInstance().getmAuth());
        assertEquals(uid, StaticHelper.getUserInfo("UID"));
    }

    @Test
    public void googleLoginWithoutPlayGamesAccountOrNetworkEndsAsGuest() {
        launch(null);
        StaticHelper.loginByGoogleSignIn();
        assertEquals("onNativeLoginCompleted()", lastScript());
        // Without a Play Games account, the login ends as an anonymous Firebase user.
        assertTrue(firebaseUser().isAnonymous());

        scripts.clear();
        PlayGames.setAccount("player-7", "Ada");
        // With an account but no network, the engine still gets the login callback.
        PlayGames.offline = true;
        StaticHelper.loginByGoogleSignIn();
        assertEquals("onNativeLoginCompleted()", lastScript());
    }

    @Test
    public void googleLoginGivesThePlayersUidAndName() {
        launch(null);
        PlayGames.setAccount("player-7", "Ada");
        StaticHelper.loginByGoogleSignIn();
        assertEquals("onNativeLoginCompleted()", lastScript());
        assertFalse(firebaseUser().isAnonymous());
        assertEquals(firebaseUser().getUid(), StaticHelper.getUserInfo("UID"));
        assertEquals("Ada", StaticHelper.getUserInfo("Name"));
    }

    @Test
    public void googleClientIdIsStoredAndOnlyItsOwnSignInResultLogsIn() {
        launch(null);
        StaticHelper.setGoogleClientID("web-client-1");
        assertEquals("web-client-1", AppHelper.getInstance().getPreferenceData("google_client_id"));

        Intent result = new Intent().putExtra("idToken", "token-of-ada");
        // No handler accepts this other request code, so no script is sent.
        activity.onActivityResult(GoogleSignInHelper.RC_SIGN_IN + 1, -1, result);
        assertTrue(scripts.isEmpty());
        // -1 is Activity.RESULT_OK; with the right code, the token in the result leads to a login
        // whose UID comes from Firebase.
        activity.onActivityResult(GoogleSignInHelper.RC_SIGN_IN, -1, result);
        assertEquals("onNativeLoginCompleted()", lastScript());
        assertEquals(firebaseUser().getUid(), StaticHelper.getUserInfo("UID"));
    }
}
