/*
 * Checks that LocalReporter schedules notifications through AlarmManager and that firing an alarm
 * posts the notification under the id it was set with. firedTitle fires the next scheduled alarm
 * through the shadow, drains the main looper so the resulting broadcast is handled, then reads the
 * title and text back from the posted notification. AT is a fixed trigger time in epoch
 * milliseconds, used as a base so that each alarm can be identified by its offset from it.
 */
package com.caldario.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.caldario.RunningGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class LocalReporterTest extends RunningGame {

    private static final long AT = 1_900_000_000_000L;
    private ShadowAlarmManager alarms;

    @Before
    public void alarms() {
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The notification is looked up by id, so the caller must pass the same id that was given to
     * SetNotification.
     */
    private String firedTitle(int id) {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(0);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(id);
        return notification.extras.getString(Notification.EXTRA_TITLE) + "/" + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void anAlarmAtTheTimePostsTheNotificationAndTheSameIdReplacesIt() {
        LocalReporter.SetNotification(7, AT, "Energy full", "Come back", "ticker");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AT, alarm.getTriggerAtMs());
        assertEquals("Energy full/Come back", firedTitle(7));

        // Setting the same id again still leaves one scheduled alarm, so the new content replaces
        // the old schedule instead of adding a second one.
        LocalReporter.SetNotification(7, AT, "Boss awake", "Fight now", "ticker");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Boss awake/Fight now", firedTitle(7));
    }

    @Test
    public void repeatingNotificationRepeatsAtItsInterval() {
        // A repeating notification keeps the given interval, here one day, and its first trigger
        // is the requested time.
        LocalReporter.SetRepeatingNotification(3, AT, AlarmManager.INTERVAL_DAY, "Daily", "Gift", "ticker");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AT, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("Daily/Gift", firedTitle(3));
    }

    @Test
    public void cancelRemovesThoseAlarms() {
        // Five alarms with ids 0 to 4 are set one millisecond apart, so each remaining alarm's
        // offset from AT equals its id.
        for (int id = 0; id <= 4; id++) {
            LocalReporter.SetNotification(id, AT + id, "t" + id, "m", "ticker");
        }
        LocalReporter.CancelNotification(4);
        // Only offset 3 is left afterwards. CancelNotification(4) removed id 4, and
        // CancelAllNotifications(2) here removed ids 0, 1 and 2.
        LocalReporter.CancelAllNotifications(2);
        List<Long> left = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            left.add(alarm.getTriggerAtMs() - AT);
        }
        assertEquals("[3]", left.toString());
        assertTrue(alarms.peekNextScheduledAlarm() != null);
    }
}
