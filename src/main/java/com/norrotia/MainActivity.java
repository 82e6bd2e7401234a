/*
 * Acts as the single activity and wires the helpers together. onCreate initialises AppHelper
 * first, because the other helpers reach the activity through it, then Firebase, then one billing
 * helper chosen by distribution channel. Lifecycle, back-button, result, permission and new-intent
 * callbacks are forwarded to StaticHelper or to the helpers.
 */
package com.norrotia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.getInstance().init(this);
        FirebaseHelper.getInstance().init();
        // Only the exact channel name samsung selects Samsung payments; any other value uses
        // Google billing.
        if (StaticHelper.getDistributionChannel().equals("samsung")) {
            SamsungPaymentHelper.getInstance().init();
        } else {
            GoogleBillingHelper.getInstance().init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticHelper.onGoesBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticHelper.onGoesForeground();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system never finishes the activity on back and the engine
        // decides what happens.
        StaticHelper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers see every result; AppHelper ignores any request code that is not its own.
        FirebaseHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        AppHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppHelper.getInstance().onNewIntent(intent);
    }
}
