/*
 * Posts a local notification built from an intent's "title" and "body" extras, and tapping it
 * launches that same intent as an activity. On Android O and later, the messaging channel group
 * and channel are created before posting, because the builder refers to that channel ID. The
 * Context is stored in a field on each call but is only used within that call.
 */
package com.solteno.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galdavex.netcab.R;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    Context ctx;

    public void ShowNotification( Context _ctx, Intent i) {
        // Logs the "message" extra, while the notification text itself comes from "body".
        Log.d(TAG, i.getStringExtra("title") + ", " + i.getStringExtra("message"));
        ctx = _ctx;
        // FLAG_ONE_SHOT lets this pending intent fire only once, and FLAG_IMMUTABLE stops the
        // receiver from filling in or altering the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(_ctx, 0,
                i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String CHANNEL_ID = ctx.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The sound, lights, vibration and priority set here take effect only below Android O; on
        // newer versions the channel's settings govern.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(i.getStringExtra("title"))
                .setContentText(i.getStringExtra("body")).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setLights(Color.CYAN, 1000, 3000).setVibrate(new long[] {500 ,500})
                .setGroup("NOTIFICATION_GROUP_MESSAGING")
                .setGroupSummary(true).setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    ctx.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Raises importance to HIGH before the channel is registered, which allows heads-up
            // display.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(Color.CYAN);
            channel.setVibrationPattern(new long[] {500, 500});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setGroup("NOTIFICATION_GROUP_MESSAGING");
            // If the service is unavailable, no channel is created, but notify is still called
            // below.
            if (notificationManager != null) {
                NotificationChannelGroup group1 = new NotificationChannelGroup("NOTIFICATION_GROUP_MESSAGING",
                        ctx.getResources().getString(R.string.app_name));
                notificationManager.createNotificationChannelGroup(group1);
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ctx);

        // Using fixed ID 0 means each call replaces whatever notification the previous call
        // posted.
        notificationManagerCompat.notify(0 , notificationBuilder.build());
    }
}
