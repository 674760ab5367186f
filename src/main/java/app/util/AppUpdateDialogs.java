/*
 * Asks the Lordedex service whether the app needs an upgrade and, for a Suggested or Required
 * answer, shows a dialog whose update button opens the returned URL. checkForUpdate starts the
 * request, handleUpgradeRequirement filters the reply, showUpgradeDialog builds the dialog and
 * openUpdateLink launches a viewer for the link. Request errors go to ignoreError and are dropped,
 * so a failed check shows nothing.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gigcarshare.R;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.interfaces.models.AppUpgradeRequirement;
import com.lordedex.massiv.activity.BaseActivity;

import kotlin.Unit;

public class AppUpdateDialogs {
    public static void checkForUpdate(BaseActivity activity) {
        Lordedex lordedex = Lordedex.Companion.getInstance();
        // The reply arrives later through the callback, so the activity may have moved on by the
        // time it is handled.
        lordedex.shouldUpgradeApp(AppUpdateDialogs::ignoreError, requirement -> handleUpgradeRequirement(activity, requirement));
    }

    private static Unit handleUpgradeRequirement(BaseActivity activity, AppUpgradeRequirement requirement) {
        // Skips None replies, and skips any reply that arrives after the activity stopped being
        // resumed, so no dialog is built on a background activity.
        if (!(requirement instanceof AppUpgradeRequirement.None) && activity.isResumed()) {
            showUpgradeDialog(activity, requirement);
        }
        // Kotlin function types require a Unit result; null is returned here.
        return null;
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private static void openUpdateLink(Activity activity, String updateUrl, DialogInterface dialog, int buttonId) {
        dialog.dismiss();

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private static void showUpgradeDialog(Activity activity, AppUpgradeRequirement requirement) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back press and outside taps cannot close it; for Required the update button is the only
        // way out, while Suggested also gets a Skip button.
        builder.setCancelable(false);

        // If the requirement is neither Suggested nor Required, the message and URL stay empty.
        String msg = "";
        String urlToOpen = "";
        if (requirement instanceof AppUpgradeRequirement.Suggested) {
            AppUpgradeRequirement.Suggested suggestedUpdateRequirement = (AppUpgradeRequirement.Suggested) requirement;
            msg = suggestedUpdateRequirement.getMessage();
            urlToOpen = suggestedUpdateRequirement.getUrl();
            builder.setNeutralButton(
                    activity.getString(R.string.app_update_button_skip),
                    (dialog, id) -> dismissDialog(dialog, id));
        } else if (requirement instanceof AppUpgradeRequirement.Required) {
            AppUpgradeRequirement.Required requiredUpdateRequirement = (AppUpgradeRequirement.Required) requirement;
            msg = requiredUpdateRequirement.getMessage();
            urlToOpen = requiredUpdateRequirement.getUrl();

        }

        // Copied into an effectively final local so the button lambda can capture it.
        final String url = urlToOpen;

        builder.setMessage(msg).setPositiveButton(
                R.string.app_update_button_update,
                (dialog, id) -> openUpdateLink(activity, url, dialog, id));

        AlertDialog upgradeDialog = builder.create();
        upgradeDialog.show();
    }

    private static Unit ignoreError(Error error) {
        return null;
    }
}
