package com.evvovo.dailydevotional;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;

/**
 * Static helpers around NotificationChannel and Configuration APIs.
 */
public abstract class NotificationChannelHelper {
    
    /**
     * Creates the notification channel for daily devotional reminders.
     * 
     * @return NotificationChannel with default importance
     */
    public static NotificationChannel createDailyChannel() {
        // NotificationChannel needs API 26 or later, so callers must check SDK_INT first. Id, name
        // and importance mirror NotificationBootReceiver. Once a channel exists, its importance
        // cannot be changed by recreating it.
        return new NotificationChannel(
                "evvovo_daily",
                "Daily Devotional",
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }
    
    /**
     * Gets the notification channel for Google services availability.
     * 
     * @param nm NotificationManager instance
     * @return NotificationChannel if it exists, null otherwise
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager nm) {
        // Returns null until a channel with this id has been created.
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }
    
    /**
     * Creates a notification channel for Google services availability.
     * 
     * @param channelName Display name of the channel
     * @return NotificationChannel with high importance
     */
    public static NotificationChannel createAvailabilityChannel(String channelName) {
        return new NotificationChannel(
                "com.google.android.gms.availability",
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );
    }
    
    /**
     * Sets the color mode on a configuration.
     * 
     * @param config Configuration object to modify
     * @param colorMode Color mode value
     */
    public static void setColorMode(Configuration config, int colorMode) {
        // The colorMode field exists only from API 26.
        config.colorMode = colorMode;
    }
    
    /**
     * Sets the daily reminder description on a NotificationChannel.
     * 
     * @param channel NotificationChannel to modify
     */
    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("Daily morning devotional reminders from Lumen");
    }
    
    /**
     * Enables vibration on a NotificationChannel.
     * 
     * @param channel NotificationChannel to modify
     */
    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }
}
