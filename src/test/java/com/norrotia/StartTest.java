/*
 * Checks that lifecycle events reach the JS engine only after jsEngineLoaded, and that a resume
 * reports the foreground only after a long enough stay in the background. Also checks what
 * StaticHelper reports about the user and the device under a set locale and screen.
 */
package com.norrotia;

import static engine.JsEngine.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTestBase {

    @Test
    public void lifecycleReachesTheEngineOnlyOnceItIsLoaded() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        controller.pause().resume();
        // Before jsEngineLoaded, back presses and pause/resume send the engine nothing, so the
        // script list stays empty.
        assertTrue(scripts.isEmpty());

        StaticHelper.jsEngineLoaded();
        activity.onBackPressed();
        assertEquals("onAndroidBackPressed()", lastScript());
        controller.pause();
        assertEquals("onNativeGoesBackground()", lastScript());
        controller.resume();
        // A resume right after a pause sends no foreground call, so the last script is still the
        // background one.
        assertEquals("onNativeGoesBackground()", lastScript());

        controller.pause();
        // nBGTime is a static field (set with a null target), moved 31 s into the past so that the
        // next resume counts as a long enough absence to report the foreground.
        Field bgTime = StaticHelper.class.getDeclaredField("nBGTime");
        bgTime.setAccessible(true);
        bgTime.set(null, System.currentTimeMillis() - 31000);
        controller.resume();
        assertEquals("onNativeGoesForeground()", lastScript());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void userAndDeviceInfo() {
        // The default locale is set before launch, so language, country and the fr-CA tag all
        // derive from it.
        Locale.setDefault(new Locale("fr", "CA"));
        launch(null);
        assertEquals("", StaticHelper.getUserInfo("Channel"));
        assertEquals("com.bestwishes.spades", StaticHelper.getUserInfo("Package"));
        assertEquals("fr", StaticHelper.getUserInfo("Lang"));
        assertEquals("CA", StaticHelper.getUserInfo("Country"));
        assertEquals("fr-CA", StaticHelper.getDeviceLanguage());
        assertEquals("1.0", StaticHelper.getClientVersion());
        // xhdpi is 2 pixels per dp, so the 360x640 dp qualifier gives the asserted 720x1280
        // pixels.
        assertEquals(720, StaticHelper.getScreenWidth());
        assertEquals(1280, StaticHelper.getScreenHeight());
    }
}
