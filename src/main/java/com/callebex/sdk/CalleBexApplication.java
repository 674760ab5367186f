/*
 * Keeps the app process bound to CalleBexService and hands that one service out through the Core,
 * Nfc, Api and Ble accessors. onCreate binds only in the main app process. When the connection
 * arrives, the service instance is stored and each queued ServiceStateCallback is posted to the
 * main thread and then dropped from the list, so a registered callback fires once. The synchronous
 * getters return the stored instance, or null before the first connection. The callback overloads
 * queue a listener that runs on connection, or right away if already bound, and a disconnect
 * clears the bound flag and rebinds.
 */
package com.callebex.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.Api;
import com.callebex.sdk.service.Ble;
import com.callebex.sdk.service.Core;
import com.callebex.sdk.service.Nfc;
import com.callebex.sdk.service.CalleBexService;
import com.callebex.sdk.service.core.callback.ServiceStateCallback;

import java.util.ArrayList;
import java.util.List;

public class CalleBexApplication extends KeycoreApplication implements ICalleBexApplication, OtaNotificationInterface{

    private static final String TAG = "CalleBexApplication";

    /**
     * Main-looper handler, so listener callbacks run on the UI thread whichever thread calls
     * dispatchServiceState.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first onServiceConnected, which is the case getCalleBexService checks for.
     */
    private CalleBexService mCalleBexService;

    /**
     * True from onServiceConnected until onServiceDisconnected; it decides whether a new listener
     * is dispatched at once or waits for the connection.
     */
    private boolean isBounded = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                // The cast throws ClassCastException if the IBinder is not a SekorBinder; the
                // catch below logs it instead of letting the callback fail.
                CalleBexService.SekorBinder binder = (CalleBexService.SekorBinder) service;
                if (binder != null) {
                    OtaLogger.log(Log.INFO, TAG, "onServiceConnected()");
                    mCalleBexService = binder.getService();
                    isBounded = true;
                    // Dispatch only after the field is set, because the posted runnables read
                    // mCalleBexService when they run.
                    dispatchServiceState();
                } else {
                    OtaLogger.log(Log.ERROR, TAG, "onServiceConnected() but could not get service instance from IBinder.class");
                }
            } catch (Exception e) {
                OtaLogger.log(Log.ERROR, TAG, "onServiceConnected() Binding another service ?");
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            OtaLogger.log(Log.INFO, TAG, "Service has been disconnected, try to reconnect now...");
            // With the flag cleared, setOnListenService queues new listeners until the rebind
            // reconnects; BIND_AUTO_CREATE lets bindService recreate the service.
            isBounded = false;
            boundService();
        }
    };

    /**
     * One-shot listeners waiting for the service; each is removed as it is dispatched.
     */
    private ArrayList<ServiceStateCallback> serviceStateListeners = new ArrayList<>();

    private void boundService(){
        bindService(new Intent(this, CalleBexService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void dispatchServiceState(){
        // Iterates a copy because entries are removed from the live list inside the loop; removing
        // from the list being iterated would throw ConcurrentModificationException.
        ArrayList<ServiceStateCallback> tmpListeners = (ArrayList<ServiceStateCallback>) this.serviceStateListeners.clone();

        for (final ServiceStateCallback tmpListener: tmpListeners) {
            if(tmpListener == null) break;

            handler.post(new Runnable() {
                        @Override
                        public void run() {
                        // Reads the field when the runnable executes on the main thread, not when
                        // it was posted.
                        tmpListener.onServiceReady(mCalleBexService);
                        }
                    }
            );

            // Removal makes each listener fire once; later reconnects do not call it again unless
            // it is registered again.
            serviceStateListeners.remove(tmpListener);
        }
    }

    /**
     * Return available {@link CalleBexService} instance. <br/>
     * @return {@link CalleBexService} instance
     */
    private CalleBexService getCalleBexService(){

        CalleBexService oksInstance = null;

        // Before the first connection this logs and returns null, so callers of the synchronous
        // getters must handle null.
        if (mCalleBexService == null) OtaLogger.log(Log.ERROR, TAG, "CalleBexService not yet ready...");
        else oksInstance = mCalleBexService;

        return oksInstance;
    }

    /**
     * Return {@code true} if the current running process is the same as the application id
     */
    private boolean isApplicationMainProcess() {
        String packageName = getApplicationContext().getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager mActivityMgr = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // A null or empty process list is treated as the main process, so binding still happens.
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityMgr.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) {
            return true;
        }
        String processName = "";
        // Looks up this pid's process name; if no entry matches, processName stays empty and the
        // comparison below returns false.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfos) {
            if (runningAppProcessInfo.pid == pid) {
                processName = runningAppProcessInfo.processName;
                break;
            }
        }
        // A process started under its own name differs from the package name and is rejected; case
        // is ignored in the comparison.
        return packageName.equalsIgnoreCase(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // application must be run on main process, don't bind the service again if Application is created in another process
        if(!isApplicationMainProcess()){
            OtaLogger.log(Log.WARN, TAG, "CalleBexApplication detected non regular thread start, not binding again to service");
            return;
        }

        // Default listener that only logs, queued so the first connection has something to
        // dispatch.
        serviceStateListeners.add(new ServiceStateCallback() {
            @Override
            public void onServiceReady(CalleBexService service) {
                OtaLogger.log(Log.WARN, TAG, "onServiceReady()");
            }
        });

        // Binds now; if a connection already exists, the queued listeners are delivered directly.
        if (!isBounded) boundService();
        else dispatchServiceState();
    }

    /**
     * Register a listener that will be notified once CalleBexService is ready.<br/>
     *     If SDK service is already ready, listener will be fired right away.
     * @param serviceStateCallback a {@link ServiceStateCallback} instance
     */
    public void setOnListenService(ServiceStateCallback serviceStateCallback) {
        // Null listeners are ignored, which keeps nulls out of the list; a null would end
        // dispatchServiceState's loop early.
        if(serviceStateCallback == null) return;

        this.serviceStateListeners.add(serviceStateCallback);
        // When bound, this dispatches at once and also flushes any other queued listeners;
        // otherwise the listener waits for onServiceConnected.
        if(this.isBounded) dispatchServiceState();
    }

    @Override
    public Core getCore() {
        // All four getters return the same CalleBexService, which serves as Core, Nfc, Api and
        // Ble, and they return null before connection.
        return getCalleBexService();
    }

    @Override
    public Nfc getNfc() {
        return getCalleBexService();
    }

    @Override
    public Api getApi() {
        return getCalleBexService();
    }

    @Override
    public Ble getBle() {
        return getCalleBexService();
    }

    @Override
    public void getCore(ServiceStateCallback listener) {
        // Each callback overload registers the listener the same way, and the callback receives
        // the whole service.
        setOnListenService(listener);
    }

    @Override
    public void getNfc(ServiceStateCallback listener) {
        setOnListenService(listener);
    }

    @Override
    public void getApi(ServiceStateCallback listener) {
        setOnListenService(listener);
    }

    @Override
    public void getBle(ServiceStateCallback listener) {
        setOnListenService(listener);
    }

    @Override
    public void setNotification(Notification mNotification) {
        super.setNotification(mNotification);
    }

    @Override
    public Notification getNotification() {
        return super.getNotification();
    }
}
