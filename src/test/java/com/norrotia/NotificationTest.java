/*
 * Checks the notification paths into the JS engine. A local notification added through
 * StaticHelper is scheduled with AlarmManager and fires. It is posted with its title, and a tap
 * hands its JSON data to the engine. A running activity gets that data through
 * onLoadFromNotification, and a fresh launch reads it through getNotificationData. The second test
 * checks that a new FCM token is kept both in StaticHelper and in preferences, while the engine
 * call carries an empty argument. It also checks that a received push message's data map is kept
 * as a JSON object.
 */
package com.norrotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends AppTestBase {

    @Test
    public void localNotificationOpensTheGameWithItsData() throws Exception {
        launch(null);
        StaticHelper.jsEngineLoaded();
        StaticHelper.addLocalNotification(2, "Title", "Text", "", "{\"gift\":1}");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The delay argument 2 becomes about 2000 ms from now, with 1000 ms of slack for the time
        // the test itself takes.
        assertEquals(System.currentTimeMillis() + 2000, alarm.getTriggerAtMs(), 1000);

        alarm.operation.send();
        // Sending the alarm's PendingIntent only queues the work; idling the main looper runs it,
        // so the notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        controller.newIntent(tap);
        assertEquals("onLoadFromNotification('{\"gift\":1}')", lastScript());
        // Ending the process and relaunching with the same tap intent checks the cold start, where
        // the data must wait for the engine to fetch it.
        endProcess();
        launch(tap);
        assertEquals("{\"gift\":1}", StaticHelper.getNotificationData());
    }

    @Test
    public void pushTokenIsSavedAndMessageDataKept() {
        launch(null);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-2");
        assertEquals("onReceiveFCMToken('')", lastScript());
        assertEquals("token-2", StaticHelper.getFCMToken());
        assertEquals("token-2", AppHelper.getInstance().getPreferenceData("fcmToken"));

        assertEquals("", StaticHelper.getNotificationData());
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("gift", "2")));
        assertEquals("{\"gift\":\"2\"}", StaticHelper.getNotificationData());
    }
}
