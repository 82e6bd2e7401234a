package com.norrotia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import engine.JsEngine;

// Robolectric keeps static state from test to test: each test starts on a fresh install.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void freshInstall() throws Exception {
        endProcess();
        reset(FirebaseApp.class, FirebaseAuth.class, FirebaseMessaging.class, FirebaseAnalytics.class,
                PlayGames.class, AchievementsClient.class, ReviewManager.class, BillingClient.class, IapHelper.class);
    }

    // the app's process ends; what the device keeps (preferences, Firebase's signed-in user) stays
    protected static void endProcess() throws Exception {
        reset(StaticHelper.class, AppHelper.class, FirebaseHelper.class, GoogleBillingHelper.class,
                GoogleSignInHelper.class, GameServiceHelper.class, SamsungPaymentHelper.class,
                MyFirebaseMessagingService.class, JsEngine.class);
    }

    private static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Collection) ((Collection<?>) value).clear();
                else if (value instanceof Map) ((Map<?, ?>) value).clear();
                else if (!Modifier.isFinal(f.getModifiers()))
                    f.set(null, f.getType() == boolean.class ? false : f.getType().isPrimitive() ? 0 : null);
            }
        }
    }

    // launches MainActivity as Android's launcher would
    protected MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected MainActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected static List<String> scripts() {
        return JsEngine.scripts;
    }

    protected static String lastScript() {
        return scripts().isEmpty() ? null : scripts().get(scripts().size() - 1);
    }

    // waits for a script that starts with the prefix, running the UI thread meanwhile
    protected static String awaitScript(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String s : scripts()) if (s.startsWith(prefix)) return s;
            Thread.sleep(50);
        }
        assertTrue("no script " + prefix + " in " + scripts(), false);
        return null;
    }
}
