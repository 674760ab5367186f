package com.callebex.sdk;

import android.app.Notification;

/**
 * Interface for getting and setting a Notification object
 */
public interface OtaNotificationInterface{

    String NOTIFICATION_CHANNEL_ID = "com.callebex.sdk.notification.channel.id";
    int NOTIFICATION_ID = 5198913;

    void setNotification(Notification mNotification);
    Notification getNotification();

}
