/*
 * Runs script text in the game's JavaScript engine, always on the UI thread of AppHelper's
 * activity, so eval can be called from any thread.
 */
package com.norrotia;

import android.app.Activity;

import engine.JsEngine;

// The bridge to the game's JavaScript engine.
public class Js {
    public static Activity getCtx() {
        return AppHelper.getInstance().getContext();
    }

    // hands the script to the engine on the UI thread
    public static void eval(final String script) {
        getCtx().runOnUiThread(() -> JsEngine.evalString(script));
    }
}
