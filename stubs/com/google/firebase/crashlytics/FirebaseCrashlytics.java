/*
 * Stand-in for Firebase Crashlytics (a crash-reporting service; its SDK's dependency tree does not resolve here).
 * It keeps what the app reports in memory and writes it to the log; nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();
    private String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public boolean didCrashOnPreviousExecution() {
        return false;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.w(TAG, "user " + userId, throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
