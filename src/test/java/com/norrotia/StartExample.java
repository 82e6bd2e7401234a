/*
 * Starts MainActivity the way the launcher would and tells StaticHelper the JS engine is loaded.
 * It then signs in as a guest and prints the resulting UID, along with every script sent to the
 * engine.
 */
package com.norrotia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.JsEngine;

// README's start; not a test: `mvn test` leaves it out (its name doesn't end in Test).
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        StaticHelper.jsEngineLoaded();
        StaticHelper.loginAsGuest();
        System.out.println("UID: " + StaticHelper.getUserInfo("UID"));
        System.out.println("The engine received: " + JsEngine.scripts);
    }
}
