package com.callebex.sdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.h_2;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.Objects;

/**
 * Android application which prepares the notification used by the SDK service.
 */
public class KeycoreApplication extends Application {

    private static final String NOTIFICATION_CHANNEL_ID = "CALLEBEX_SDK_NOTIFICATION_CHANNEL_ID";
    private static final String NOTIFICATION_CHANNEL_NAME = "CALLEBEX_SDK_NOTIFICATION_CHANNEL_NAME";

    public static final int NOTIFICATION_ID = 5198913;
    private Notification mNotification;

    /**
     * Set SDK logger debug mode
     * @param debugMode {@code true} to set in debug mode, {@code false} else
     */
    public static void setDebugMode(boolean debugMode) {
        OtaLogger.setDebugMode(debugMode);
    }

    /**
     * Get SDK logger state
     * @return {@code true} if SDK is in debug mode, {@code false} else
     */
    public static boolean isInDebugMode() {
        return OtaLogger.isInDebugMode();
    }

    /**
     * Add a logger tree
     * @param tree a Timber tree instance
     */
    public static void addTree(timber.log.a_2.c_2 tree) {
        OtaLogger.addTree(tree);
    }

    public Notification getNotification(){
        return mNotification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT > 16){
            h_2.e_2 builder = new h_2.e_2(this, NOTIFICATION_CHANNEL_ID);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.h(NOTIFICATION_CHANNEL_ID);
            }

            mNotification = builder.b();
        }else{
            mNotification = new Notification();
        }
    }

    public void setNotification(Notification notification) {
        Objects.requireNonNull(notification, "Notification object cannot be null");
        this.mNotification = notification;
    }
}
