/*
 * Drives the daily reminder end to end: launch or a boot or package-replaced broadcast schedules a
 * repeating 07:00 alarm, and firing it makes NotificationBootReceiver post the notification. The
 * tests shift the JVM's default time zone so the machine's real clock reads a chosen local hour,
 * and restore it after each test. Broadcasts and alarm sends only take effect once the main looper
 * is idled.
 */
package com.evvovo.dailydevotional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    private static final String[] MESSAGES_FROM_SUNDAY = {
        "Good morning! Your daily devotional is ready. Start your day with God's Word. \uD83D\uDE4F",
        "A new day, a new blessing! Open your devotional and be inspired. \u271D\uFE0F",
        "Rise and shine! Today's devotional is waiting for you. \uD83D\uDCD6",
        "Good morning! Spend time in God's Word to strengthen your faith today. \uD83C\uDF05",
        "Your daily spiritual nourishment awaits. Open Lumen! \uD83D\uDD4A\uFE0F",
        "Start your day right \u2014 read today's devotional from Lumen. \uD83D\uDCFF",
        "God has a word for you today. Tap to read your daily devotional. \u2728"
    };

    /**
     * Captured when the test instance is built, before localHourNow replaces the process-wide
     * default, so restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The clock is the machine's: picks the default zone whose local time is now hour:00 (and some seconds). */
    private static void localHourNow(int hour) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Computes the offset in minutes that makes local time equal hour:MM, then wraps it into
        // -720..719. Example: hour 9 at 14:30 UTC gives 540-840-30 = -330, then floorMod(390,
        // 1440) - 720 = -330, so -05:30. Hour 6 at 22:10 UTC gives -970, floorMod(-250, 1440) =
        // 1190, minus 720 = +07:50, which is 06:00 the next day.
        int minutes = Math.floorMod(hour * 60 - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
    }

    /** 07:00 local time, days after today. */
    private static long sevenOClock(int days) {
        // Uses the zone set by localHourNow, so "today" is the local date in that shifted zone.
        return LocalDate.now().plusDays(days).atTime(7, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Idling runs the receiver before the caller asserts on alarms or notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent toReceiver(String action) {
        // Sets the receiver class explicitly, so custom actions reach it.
        return new Intent(action).setClass(context, NotificationBootReceiver.class);
    }

    /**
     * Checks the next alarm is a wakeup at triggerAt that repeats daily on a heuristic window. Its
     * operation must broadcast ACTION_DAILY_NOTIF to the receiver class.
     */
    private void assertDailyAlarmAt(long triggerAt) {
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(triggerAt, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationBootReceiver.ACTION_DAILY_NOTIF, fired.getAction());
        assertEquals(NotificationBootReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void theAlarmScheduledAtLaunchPostsTheDailyNotification() throws Exception {
        // At 09:00 local, launch schedules the alarm. Sending its PendingIntent directly stands in
        // for the alarm firing.
        localHourNow(9);
        Start.launch(new Intent(Intent.ACTION_MAIN));
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getNotification(1001);
        // getValue runs Monday=1 through Sunday=7, and % 7 turns Sunday into 0 to match the
        // Sunday-first array. Wednesday is 3, which gives index 3.
        String today = MESSAGES_FROM_SUNDAY[LocalDate.now().getDayOfWeek().getValue() % 7];
        assertEquals("evvovo_daily", notification.getChannelId());
        assertEquals("Lumen \u2014 Daily Devotional", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(today, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(today, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(0xFFC9A84C, notification.color);
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The tap opens MainActivity with a VIEW intent for the today URL, which passes the
        // activity's host and scheme check.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(context, MainActivity.class), tap.getComponent());
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://lumen.example/devotionals/today"), tap.getData());
    }

    @Test
    public void bootAndUpdateScheduleTheNextSevenOClock() {
        // At 09:00 and a few seconds, today's 07:00 has passed, so the next trigger is tomorrow's.
        localHourNow(9);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertDailyAlarmAt(sevenOClock(1));

        // At 06:00 today's 07:00 is still ahead, so the trigger is today.
        localHourNow(6);
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertDailyAlarmAt(sevenOClock(0));
    }

    @Test
    public void anotherActionSchedulesAndPostsNothing() {
        // An unknown action, even when addressed to the receiver, schedules no alarm and posts no
        // notification.
        broadcast(toReceiver("com.evvovo.dailydevotional.OTHER"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void cancelRemovesTheScheduledAlarm() {
        Start.launch(new Intent(Intent.ACTION_MAIN));
        NotificationBootReceiver.cancelDailyNotification(context);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void channelHelpersMatchTheReceiverAndSetWhatTheyName() {
        // Posting the daily notification creates the channel the helpers are compared against.
        broadcast(toReceiver(NotificationBootReceiver.ACTION_DAILY_NOTIF));
        NotificationChannel posted = notifications.getNotificationChannel("evvovo_daily");
        NotificationChannel daily = NotificationChannelHelper.createDailyChannel();
        assertEquals(posted.getId(), daily.getId());
        assertEquals(posted.getName(), daily.getName());
        assertEquals(posted.getImportance(), daily.getImportance());
        NotificationChannelHelper.setChannelDescription(daily);
        assertEquals(posted.getDescription(), daily.getDescription());
        NotificationChannelHelper.enableVibration(daily);
        assertTrue(daily.shouldVibrate());

        // The lookup gives null until an availability channel has been created.
        assertNull(NotificationChannelHelper.getAvailabilityChannel(notifications));
        notifications.createNotificationChannel(NotificationChannelHelper.createAvailabilityChannel("Availability"));
        NotificationChannel availability = NotificationChannelHelper.getAvailabilityChannel(notifications);
        assertEquals("Availability", availability.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, availability.getImportance());

        Configuration config = new Configuration();
        NotificationChannelHelper.setColorMode(config, Configuration.COLOR_MODE_HDR_YES);
        assertEquals(Configuration.COLOR_MODE_HDR_YES, config.colorMode);
    }
}
