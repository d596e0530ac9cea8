/*
 * Checks that ShowNotification turns an intent's title and body extras into one notification on
 * the taxi_messages channel. That channel's group is NOTIFICATION_GROUP_MESSAGING, and the
 * notification's content intent is immutable and carries the same extras.
 */
package com.solteno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void postsTheIntentsTitleAndTextOnTheAppsChannel() {
        Context context = RuntimeEnvironment.getApplication();
        new NotificationHelper().ShowNotification(context, new Intent().putExtra("title", "Taxi").putExtra("body", "In 3 min"));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Exactly one notification is posted for one call.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Taxi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("In 3 min", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("taxi_messages", notification.getChannelId());
        // getNotificationChannel returns the channel only if the helper created it, so this also
        // checks that creation.
        assertEquals("NOTIFICATION_GROUP_MESSAGING", manager.getNotificationChannel("taxi_messages").getGroup());
        // The tap target is an immutable PendingIntent whose saved intent still holds the body
        // extra.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals("In 3 min", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("body"));
    }
}
