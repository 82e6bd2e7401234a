package com.norrotia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

// Fired by the alarm that AppHelper.scheduleNotification sets: posts the local notification,
// whose tap opens MainActivity with the notification's data.
public class NotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_BIG_PICTURE = "big_picture";
    private static final String CHANNEL_ID = "game";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));

        int id = (int) System.currentTimeMillis();
        Intent open = new Intent(context, MainActivity.class)
                .putExtra(AppHelper.EXTRA_NOTIFICATION_DATA, intent.getStringExtra(AppHelper.EXTRA_NOTIFICATION_DATA));
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setContentIntent(tap)
                .setAutoCancel(true);
        String bigPicKey = intent.getStringExtra(EXTRA_BIG_PICTURE);
        int picture = bigPicKey == null || bigPicKey.isEmpty() ? 0
                : context.getResources().getIdentifier(bigPicKey, "drawable", context.getPackageName());
        if (picture != 0) {
            builder.setStyle(new Notification.BigPictureStyle()
                    .bigPicture(BitmapFactory.decodeResource(context.getResources(), picture)));
        }
        manager.notify(id, builder.build());
    }
}
