package com.norrotia;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import engine.JsEngine;

// README's start command: launches the app under Robolectric and plays the engine's part once.
// Not a test: `mvn test` leaves it out (its name doesn't end in Test).
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launcher).setup();

        StaticHelper.jsEngineLoaded();
        StaticHelper.loginAsGuest();
        System.out.println("UID: " + StaticHelper.getUserInfo("UID"));
        System.out.println("The engine received: " + JsEngine.scripts);
    }
}
