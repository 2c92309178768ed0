/*
 * The controller schedules alarms through AlarmManager. The tests read those alarms back from
 * ShadowAlarmManager. One test sends an alarm's PendingIntent and checks the notification that
 * NotificationsReceiver posts and the activity its tap opens. The other two check the interval of
 * a repeating alarm and that cancelling removes the alarm.
 */
package vn.quanolia.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    private Activity game;
    private UnityController unity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        unity = UnityController.getInstance();
        unity.setActivity(game);
        // The class is never launched here. Its name is only read back from the tap's intent.
        unity.setClassName("com.example.game.MainActivity");
        alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmPostsTheNotificationWhoseTapOpensTheNamedActivity() throws Exception {
        long now = System.currentTimeMillis();
        unity.setNotification(7, 60, "Energy full", "Come back and play");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60 seconds is 60000 ms after now. The 2000 ms slack covers the time that passes between
        // reading now and the call.
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 2000);

        // Sending the PendingIntent delivers the broadcast, and idling lets NotificationsReceiver
        // post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 7, the alarm's own id.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.example.game.MainActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void repeatingNotificationRepeatsEveryGivenSeconds() {
        // This uses id 8, fires first after 10 s and then every 3600 s, and only one alarm is
        // scheduled. AlarmManager holds the interval in ms, so it is 3600000.
        unity.setRepeatingNotification(8, 10, 3600, "Daily", "Bonus");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3600000, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void cancelledNotificationLeavesNoAlarm() {
        unity.setNotification(9, 60, "Title", "Message");
        // Cancelling with the same id removes the pending alarm.
        unity.cancelNotification(9);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
