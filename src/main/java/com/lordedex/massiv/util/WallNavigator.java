/*
 * Decides which permission wall screen comes next. On Android 12 and later the Bluetooth wall
 * comes first while its permission is missing, then the location wall while location is off, and
 * otherwise the app returns to the main activity. Opening a wall starts it and finishes the caller
 * inside MainActivityRouter.runWithErrorHandler, whose error callback reports through
 * ErrorHandler.handleErrorWithToast. The class also opens URIs with an ACTION_VIEW intent, and
 * hands a two-step list of main-screen states, each pairing a completeness check with an action,
 * to StepRunner.
 */
package com.lordedex.massiv.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppLogger;
import app.util.CarStep;

import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.ActivityMarker;
import com.lordedex.massiv.activity.BluetoothWallActivity;
import com.lordedex.massiv.activity.ExtendedActivityMarker;
import com.lordedex.massiv.activity.LoadingCapableActivity;
import com.lordedex.massiv.activity.LocationWallActivity;
import com.lordedex.massiv.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class WallNavigator {
    public enum WallEntryType {REGISTRATION, CONTINUE_REGISTRATION, WEB_REGISTRATION}

    private boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Drops the error when the activity is finishing or does not implement LoadingCapableActivity;
     * otherwise reports it with the retry flag set.
     */
    private static Unit reportErrorToActivity(Activity activity, com.lordedex.api.interfaces.Error domainError) {
        if (!activity.isFinishing() && activity instanceof LoadingCapableActivity) {
            ErrorHandler.handleErrorWithToast(true, domainError, (LoadingCapableActivity) activity, null);
        }
        return null;
    }

    /**
     * Runs the action and returns null as the Unit result.
     */
    private static Unit invokeAction(Function0 action) {
        action.invoke();
        return null;
    }

    /**
     * Finishing after the start removes the current screen, so Back does not return to it.
     */
    private static Void openBluetoothWallAndFinish(Activity activity) {
        BluetoothWallActivity.start(activity);
        activity.finish();
        return null;
    }

    private static Void openLocationWallAndFinish(Activity activity) {
        LocationWallActivity.start(activity);
        activity.finish();
        return null;
    }

    /**
     * Runs the action through MainActivityRouter.runWithErrorHandler, with reportErrorToActivity
     * bound to this activity as the error callback.
     */
    public static void executeWithErrorHandling(Activity activity, Function0<Void> action) {
        MainActivityRouter.runWithErrorHandler(
                domainError -> reportErrorToActivity(activity, domainError),
                () -> invokeAction(action));
    }

    /**
     * The wall is required only on API level 31 (S) or later while the Bluetooth permission is
     * missing; on older versions it is never shown.
     */
    private boolean needsBluetoothWall(Activity activity) {
        return isAndroid12OrLater() && !BluetoothWallActivity
                .isPermissionGranted(activity.getApplicationContext());
    }

    /**
     * Private mode skips the location wall only on Android 12 and later; on Android 11 with
     * private mode on, for example, location being off still shows the wall.
     */
    private boolean needsLocationWall(Activity activity) {
        boolean skipLocationWall = isAndroid12OrLater()
                && Lordedex.Companion.getInstance().getSettings().getPrivateMode();

        return !skipLocationWall && !LocationWallActivity
                .isLocationEnabled(activity.getApplicationContext());
    }

    private void goToBluetoothWall(Activity activity) {
        executeWithErrorHandling(activity, () -> openBluetoothWallAndFinish(activity));
    }

    private void goToLocationWall(Activity activity) {
        executeWithErrorHandling(activity, () -> openLocationWallAndFinish(activity));
    }

    private void goToHome(Activity activity) {
        MainActivityRouter.closeToMainActivity(activity);
    }

    @SuppressLint("NewApi")
    public void navigateToNextWall(Activity activity) {
        // Bluetooth is checked first, so the location wall appears only once the Bluetooth wall is
        // not needed.
        if (needsBluetoothWall(activity)) {
            goToBluetoothWall(activity);
        } else if (needsLocationWall(activity)) {
            goToLocationWall(activity);
        } else {
            goToHome(activity);
        }
    }

    /**
     * Opens the given uri in an external app through an implicit
     * {@link android.content.Intent#ACTION_VIEW} intent.
     *
     * @param uri Provide uri to navigate. Uri includes URL, email, or phone numbers also.
     */
    public void openUrl(Activity activity, String uri) {
        // Only ActivityNotFoundException, raised when no app handles the URI, is caught and
        // logged.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(uri));
            activity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logActivityError("Web browser activity not found");
        }
    }

    /**
     * Sequence of the complete steps in sequential order:
     * 1. Main screen
     * 2. Main screen overlay
     */
    private static List<CarStep> wallScreens =  Arrays.asList(
            WallScreen.MAIN_SCREEN,
            WallScreen.MAIN_SCREEN_OVERLAY);

    public void navigateWallScreens(Activity activity, ActivityMarker activityMarker) {
        // Hands the ordered steps, main screen and then overlay, to StepRunner together with the
        // activity and marker.
        new StepRunner(wallScreens).runFirstIncompleteStep(activity, activityMarker);
    }

    enum WallScreen implements CarStep {
        /**
         * For an ExtendedActivityMarker, the step is complete only when the fragment back stack is
         * empty, so a count of 0 gives true and 2 gives false; any other marker counts as
         * complete.
         */
        MAIN_SCREEN((context, activityMarker) -> {
            if (activityMarker instanceof ExtendedActivityMarker) {
                // The marker must also be an AppCompatActivity for this cast to succeed.
                int backStackCount = ((AppCompatActivity) activityMarker).getSupportFragmentManager().getBackStackEntryCount();
                return backStackCount <= 0;
            }
            return true;
        }, activity -> {
            // Any activity other than a MainActivity fails this cast.
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.openMainScreen();
            return null;
        }),
        /**
         * Uses the opposite back-stack test from MAIN_SCREEN, so for an ExtendedActivityMarker
         * exactly one of the two steps is complete at any count; other markers mark both complete.
         */
        MAIN_SCREEN_OVERLAY((context, activityMarker) -> {
            if (activityMarker instanceof ExtendedActivityMarker) {
                int backStackCount = ((AppCompatActivity) activityMarker).getSupportFragmentManager().getBackStackEntryCount();
                return (backStackCount != 0);
            }
            return true;
        }, activity -> {
            // Sends the whole task to the background instead of finishing the activity.
            activity.moveTaskToBack(true);
            return null;
        });

        /**
         * Completeness test taking a context and a marker, exposed to CarStep through isComplete.
         */
        private final Function2<Context, ActivityMarker, Boolean> completeCheck;
        /**
         * Action run on the activity; both actions return null as their Void result.
         */
        private final Function1<Activity, Void> moveAction;

        WallScreen(final Function2<Context, ActivityMarker, Boolean> completeCheck,
                   final Function1<Activity, Void> moveAction) {
            this.completeCheck = completeCheck;
            this.moveAction = moveAction;
        }

        @Override
        public Function1<Activity, Void> getAction() {
            return moveAction;
        }

        @Override
        public Function2<Context, ActivityMarker, Boolean> isComplete() {
            return completeCheck;
        }
    }
}
