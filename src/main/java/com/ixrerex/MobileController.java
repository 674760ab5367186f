/*
 * Base class linking a host activity's lifecycle to device rotation handling, location lookup and
 * crash reporting. create builds the rotation manager and starts a location request; each address
 * delivered to onAddressAvailable is merged into the stored AddressModel through the context saved
 * by create, so create must run first. start wraps the default uncaught-exception handler so that
 * crashes are reported to analytics, and stop unwraps it. destroy shuts down location lookup and
 * releases the activity.
 */
package com.ixrerex;

import android.app.Activity;
import android.content.Context;
import android.location.Address;

import com.ixrerex.analytics.DismissType;
import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.commons.enums.Rotation;
import com.ixrerex.commons.log.Log;
import com.ixrerex.commons.utils.DeviceRotationManager;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.models.AddressModel;
import com.ixrerex.sdk.models.CredentialsModel;
import com.ixrerex.sdk.util.LocationUtil;

public abstract class MobileController implements LocationUtil.LocationCallback {

    public Context context;
    public Activity activity;
    public DeviceRotationManager rotationManager;
    public LocationUtil locationUtil = null;

    public void create(Activity activity, Context context, CredentialsModel credentials, boolean isOnline) {
        this.activity = activity;
        this.context = context;

        // The null checks make a repeated create reuse the existing manager and location lookup,
        // while activity and context are still replaced.
        if(rotationManager == null) {
            rotationManager = new DeviceRotationManager(activity, Rotation.NATIVE);
        }

        if(locationUtil == null) {
            locationUtil = new LocationUtil(context, this);
            locationUtil.requestLocation(true, true);
        }
    }

    public void start() {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    /**
     * Only an ExceptionHandler found as the current default is removed, so after start runs twice,
     * one stop removes only the outer wrapper.
     */
    public void stop() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof ExceptionHandler) {
            ((ExceptionHandler) handler).delete();
        }
    }

    public void resume() {

    }

    public void pause() {

    }

    public void destroy() {
        if(locationUtil != null) {
            locationUtil.shutdown();
            // Clearing the field lets a later create build a new LocationUtil and request location
            // again.
            locationUtil = null;
        }

        activity = null;
    }

    public DeviceRotationManager getRotationManager() {
        return rotationManager;
    }

    @Override
    public void onAddressAvailable(Address address) {
        if(address == null) {
            return;
        }

        // The stored model is loaded and updated rather than replaced, so its other fields
        // survive; a new one is made only when nothing is stored yet.
        AddressModel addressModel = DataAccess.load(context, AddressModel.class);
        if(addressModel == null) {
            addressModel = new AddressModel();
        }

        addressModel.setAddress(address);
        DataAccess.update(context, AddressModel.class, addressModel);
    }

    /**
     * Wraps around the default uncaught Exception handler to send the exceptions to analytics before they propagate
     */
    public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler interceptedExceptionHandler;

        /**
         * constructor taking an existing handler
         *
         * @param interceptHandler existing handler to wrap
         */
        public ExceptionHandler(Thread.UncaughtExceptionHandler interceptHandler) {
            Log.v("Analytics", "Wrapping handler :" + interceptHandler.getClass().toString());
            interceptedExceptionHandler = interceptHandler;
        }

        /**
         * restore the wrapped handler if this handler is still the default one
         */
        public void delete() {
            if (Thread.getDefaultUncaughtExceptionHandler() == this) {
                Thread.setDefaultUncaughtExceptionHandler(interceptedExceptionHandler);
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            // Errors are not reported; only Exception subclasses produce the exception and
            // aborted-lifecycle events.
            if (exception instanceof Exception) {
                Log.d("Analytics", "uncaught exception: " + exception);

                IxrerexAnalytics.add(MobileEvents.exception(IxrerexAnalytics.getSessionId(), (Exception) exception));
                IxrerexAnalytics.add(MobileEvents.sdkLifecycle(IxrerexAnalytics.getSessionId(), DismissType.ABORTED, null));
                // Flushing here sends the events before the wrapped handler runs.
                IxrerexAnalytics.flush();
            }

            // pass the exception on to the wrapped handler
            if (interceptedExceptionHandler != null) {
                interceptedExceptionHandler.uncaughtException(thread, exception);
            }
        }
    }

}
