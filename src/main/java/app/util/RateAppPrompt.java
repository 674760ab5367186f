/*
 * Shows a bottom-sheet prompt to rate the app, up to a configured number of times and never after
 * the user taps Rate. Its state lives in PrefsStore as an attempt counter and a rated flag.
 * showRatePrompt checks both, shows the sheet with one Rate button and counts the showing. Tapping
 * Rate sets the flag, runs rateCallback, opens the store page and dismisses the sheet. When the
 * prompt is not due, cancelCallback runs at once.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gigcarshare.R;
import com.lordedex.massiv.activity.BaseActivity;
import com.lordedex.massiv.view.ActionBottomSheetDialog;
import com.lordedex.massiv.view.DebouncingButton;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to prompt the user to rate the application on the Google Play store.
 */

public class RateAppPrompt {
    private static int getRateAttempts(Context context) {
        // Number of times the prompt has been shown, as stored.
        return PrefsStore.getInstance(context).getInt(
                "rateAppAttempts");
    }

    private static void incrementRateAttempts(Context context) {
        // Read-then-write increment: the stored value plus one.
        PrefsStore.getInstance(context).putInt(
                "rateAppAttempts",
                getRateAttempts(context) + 1);
    }

    private static void onRateClicked(
            Context context,
            BaseActivity activity,
            Function0 callback,
            ActionBottomSheetDialog dialog, View v) {

        // The flag is set before the launch, so a failed launch still stops future prompts.
        markAppRated(context);
        Uri googlePlayUri = Uri.parse(activity.getString(R.string.google_play_app_uri, context.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, googlePlayUri);

        // The callback runs before the store page opens, and runs even if that launch fails.
        callback.invoke();

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }

        dialog.dismiss();
    }

    private static void markAppRated(Context context) {
        PrefsStore.getInstance(context).putBoolean(
                "hasRatedApp",
                true);
    }

    private static boolean shouldShowRatePrompt(Context context) {
        boolean hasRatedApp = PrefsStore.getInstance(context).getBoolean(
                "hasRatedApp");
        int rateAttempts = getRateAttempts(context);
        int allowedRateAttempts = context.getResources().getInteger(R.integer.rate_app_maximum_attempts);

        // Example: with a maximum of 3, counts 0, 1 and 2 show the prompt; the third showing
        // raises the count to 3, and later calls skip it.
        return !hasRatedApp && rateAttempts < allowedRateAttempts;
    }

    public static void showRatePrompt(
            BaseActivity activity,
            Function0 rateCallback,
            Function0 cancelCallback) {

        Context context = activity.getContext();
        if (shouldShowRatePrompt(context)) {
            ActionBottomSheetDialog dialog = ActionBottomSheetDialog.Companion.newInstance(
                    R.drawable.bottom_sheet_cancel_button_background,
                    R.color.bottom_sheet_cancel_text_color,
                    context.getString(R.string.rate_app_message),
                    null,
                    context.getString(R.string.rate_app_screen_shown),
                    null,
                    context.getString(R.string.rate_app_cancel_selected),
                    cancelCallback,
                    null,
                    null,
                    null);

            List buttons = new ArrayList<>();
            DebouncingButton rateButton = new DebouncingButton(context);
            rateButton.setText(R.string.rate);
            rateButton.setAnalytic(context.getString(R.string.rate_app_rate_selected));
            rateButton.setOnClickListener((view) -> onRateClicked(context, activity, rateCallback, dialog, view));

            buttons.add(rateButton);
            dialog.setButtons(buttons);
            dialog.show(activity.getSupportFragmentManager(), null);

            // Counted when shown, not when answered, so a cancelled prompt still uses up an
            // attempt.
            incrementRateAttempts(context);
        } else {
            // Runs cancelCallback when no prompt is shown, so the caller gets a callback either
            // way.
            cancelCallback.invoke();
        }
    }
}
