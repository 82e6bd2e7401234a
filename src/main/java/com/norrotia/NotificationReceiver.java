/*
 * Turns the alarm broadcast into a visible notification; the title, message, optional big picture
 * and data extra all come from the broadcast's intent. Tapping the notification opens MainActivity
 * with that data extra, which AppHelper reads at launch or in onNewIntent.
 */
package com.norrotia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

// posts the notification of AppHelper.scheduleNotification's alarm
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second one, so this call is
        // repeated on every broadcast without harm.
        manager.createNotificationChannel(new NotificationChannel("game", "Game", NotificationManager.IMPORTANCE_DEFAULT));

        // The time in milliseconds, cut to int, serves as both the notification id and the request
        // code, so notifications posted at different moments do not replace each other.
        int id = (int) System.currentTimeMillis();
        Intent open = new Intent(context, MainActivity.class).putExtra(AppHelper.EXTRA_DATA, intent.getStringExtra(AppHelper.EXTRA_DATA));
        Notification.Builder builder = new Notification.Builder(context, "game")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        // The picture key is looked up as a drawable name; an unknown name yields 0, and then no
        // big-picture style is added.
        int picture = context.getResources().getIdentifier(intent.getStringExtra("bigPicKey"), "drawable", context.getPackageName());
        if (picture != 0) {
            builder.setStyle(new Notification.BigPictureStyle()
                    .bigPicture(BitmapFactory.decodeResource(context.getResources(), picture)));
        }
        manager.notify(id, builder.build());
    }
}
