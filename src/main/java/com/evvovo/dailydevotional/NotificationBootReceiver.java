/*
 * Runs the app's daily morning reminder: a repeating alarm broadcasts the custom action back to
 * this receiver, which posts a notification whose tap opens today's devotional in MainActivity.
 * Boot and package-replaced broadcasts only re-arm the alarm, and MainActivity re-arms it on every
 * launch. Scheduling and cancelling each rebuild the same broadcast PendingIntent (this receiver,
 * the custom action, request code NOTIFICATION_ID), so both must keep building it identically for
 * a cancel to match a scheduled alarm.
 */
package com.evvovo.dailydevotional;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

public class NotificationBootReceiver extends BroadcastReceiver {

    /**
     * The alarm intent carries this action, and onReceive uses it to tell alarm deliveries apart
     * from boot and update broadcasts.
     */
    public static final String ACTION_DAILY_NOTIF = "com.evvovo.dailydevotional.DAILY_NOTIFICATION";

    private static final String CHANNEL_ID  = "evvovo_daily";
    private static final int    NOTIFICATION_ID = 1001;
    private static final String TAG = "LumenNotif";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Any other action is ignored, so nothing happens for broadcasts beyond these three.
        if (ACTION_DAILY_NOTIF.equals(action)) {
            showDailyNotification(context);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // Re-schedule after device reboot or app update
            Log.d(TAG, "Boot/update received — rescheduling daily notification");
            scheduleDailyNotification(context);
        }
    }

    private void showDailyNotification(Context context) {
        try {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing service ends the method quietly, so no notification is posted that day,
            // though the alarm keeps repeating.
            if (nm == null) return;

            // Create channel (safe to call multiple times — no-op if exists)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The id must match the one passed to NotificationCompat.Builder below, or on
                // Android 8+ the notification is posted to a channel that does not exist.
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        "Daily Devotional",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Daily morning devotional reminders from Lumen");
                channel.enableVibration(true);
                nm.createNotificationChannel(channel);
            }

            // Tap action — open today's devotional in the app
            Intent tapIntent = new Intent(context, MainActivity.class);
            tapIntent.setAction(Intent.ACTION_VIEW);
            tapIntent.setData(Uri.parse("https://lumen.example/devotionals/today"));
            // If MainActivity is already on top, these flags route the tap to its onNewIntent
            // instead of a new instance, and its handleIntent then loads this https URL because it
            // starts with the app's base URL.
            tapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT means every daily run reuses one activity
            // PendingIntent rather than piling up new ones.
            PendingIntent tapPi = PendingIntent.getActivity(
                    context, 0, tapIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String[] messages = {
                "Good morning! Your daily devotional is ready. Start your day with God's Word. \uD83D\uDE4F",
                "A new day, a new blessing! Open your devotional and be inspired. \u271D\uFE0F",
                "Rise and shine! Today's devotional is waiting for you. \uD83D\uDCD6",
                "Good morning! Spend time in God's Word to strengthen your faith today. \uD83C\uDF05",
                "Your daily spiritual nourishment awaits. Open Lumen! \uD83D\uDD4A\uFE0F",
                "Start your day right — read today's devotional from Lumen. \uD83D\uDCFF",
                "God has a word for you today. Tap to read your daily devotional. \u2728"
            };
            // Rotate message based on day of week (0=Sun … 6=Sat)
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // 0-indexed
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so after subtracting one the index is 0 to 6;
            // for example Wednesday gives 4 - 1 = 3, the fourth message. The modulo only matters
            // if the array shrinks below seven.
            String msg = messages[dayOfWeek % messages.length];

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle("Lumen \u2014 Daily Devotional")
                            .setContentText(msg)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentIntent(tapPi)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setColor(0xFFC9A84C); // gold

            // The fixed id replaces yesterday's notification if it is still showing instead of
            // stacking a second one.
            nm.notify(NOTIFICATION_ID, builder.build());
            Log.d(TAG, "Daily notification shown");

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so onReceive still returns normally.
            Log.e(TAG, "Failed to show notification", e);
        }
    }

    /**
     * Schedule daily notification at 7:00 AM local time.
     * Safe to call multiple times — PendingIntent.FLAG_UPDATE_CURRENT replaces existing.
     */
    public static void scheduleDailyNotification(Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) return;

            Intent alarmIntent = new Intent(context, NotificationBootReceiver.class);
            alarmIntent.setAction(ACTION_DAILY_NOTIF);

            // Because the action, component and request code are the same on every call, the
            // existing alarm PendingIntent is reused, and setting an alarm on it replaces the
            // earlier schedule rather than adding another.
            PendingIntent pi = PendingIntent.getBroadcast(
                    context, NOTIFICATION_ID, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Build 7:00 AM today (or tomorrow if already past)
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 7);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // An exact match counts as past too; for example, run at 08:15 it becomes 07:00
            // tomorrow, and run at 06:30 it stays 07:00 today.
            if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            // Inexact delivery lets the system shift the wake-up, so the notification may arrive
            // somewhat after 07:00, then repeats roughly every 24 hours.
            am.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pi);

            Log.d(TAG, "Daily notification scheduled for: " + cal.getTime());

        } catch (Exception e) {
            Log.e(TAG, "Failed to schedule daily notification", e);
        }
    }

    public static void cancelDailyNotification(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;

        Intent alarmIntent = new Intent(context, NotificationBootReceiver.class);
        alarmIntent.setAction(ACTION_DAILY_NOTIF);

        // This must match the PendingIntent built in scheduleDailyNotification exactly, or cancel
        // finds no alarm to remove.
        PendingIntent pi = PendingIntent.getBroadcast(
                context, NOTIFICATION_ID, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        am.cancel(pi);
        Log.d(TAG, "Daily notification cancelled");
    }
}
