/*
 * Base class for Robolectric tests. Before each test it wipes the static fields of the listed
 * library and app classes, so every test starts like a fresh install. It also helps launch
 * MainActivity and read the scripts sent to the JavaScript engine. endProcess clears only the app
 * classes, so a test can call it midway to imitate a restart while preferences and library state
 * survive.
 */
package com.norrotia;

import static engine.JsEngine.scripts;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Robolectric keeps static state from test to test: each test starts on a fresh install.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void freshInstall() throws Exception {
        // Library state is cleared only here, unlike in endProcess, which keeps it so the device
        // still remembers the signed-in user.
        reset("com.google.firebase.FirebaseApp com.google.firebase.auth.FirebaseAuth com.google.android.gms.games.PlayGames");
        endProcess();
    }

    // the app's process ends; what the device keeps (preferences, Firebase's signed-in user) stays
    static void endProcess() throws Exception {
        // The regex prefixes each simple name with the app's package before the class is loaded.
        reset("StaticHelper AppHelper FirebaseHelper GoogleBillingHelper GoogleSignInHelper GameServiceHelper SamsungPaymentHelper MyFirebaseMessagingService"
                .replaceAll("(\\w+)", "com.norrotia.$1"));
        scripts.clear();
    }

    private static void reset(String classNames) throws Exception {
        for (String name : classNames.split(" ")) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Static non-final fields go back to their defaults (false for boolean, 0 for
                    // other primitives, null for references), so singletons are rebuilt on the
                    // next getInstance.
                    f.set(null, f.getType() == boolean.class ? false : f.getType().isPrimitive() ? 0 : null);
                }
            }
        }
    }

    MainActivity launch(Intent intent) {
        // setup drives the activity through create, start and resume, so the helper initialisation
        // in onCreate has run when this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return activity = controller.get();
    }

    static String lastScript() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    // the first script that starts with the prefix, waited for while the UI thread runs
    static String awaitScript(String prefix) throws InterruptedException {
        // This runs up to 200 rounds of 50 ms, about 10 seconds in all; each round first runs the
        // queued UI-thread tasks, so scripts posted by Js.eval reach the list.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String s : scripts) if (s.startsWith(prefix)) return s;
        }
        fail("no script " + prefix + " in " + scripts);
        return null;
    }
}
