/*
 * Checks a server base URL and, once the user confirms, stores it and restarts the app.
 * validateCustomUrl shows a loading dialog and sends an asynchronous GET to the settings endpoint
 * under that URL. A failed or non-2xx reply shows an invalid-URL dialog. A successful one shows a
 * confirmation dialog whose OK button logs out a signed-in customer, then saves the URL under
 * "custom_url" and restarts the process. The static progressDialog is shared across these steps:
 * it is created by showLoadingDialog and dismissed by showOkDialog and saveCustomUrlAndRestart, so
 * each of those needs a loading dialog shown beforehand.
 */
package com.lordedex.massiv.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.util.DialogHelper;

import com.gigcarshare.R;
import com.lordedex.api.impl.utils.SharedPreferencesExtKt;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.AppflowActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks a custom server URL and, once the user confirms, stores it and restarts the app.
 */
public class CustomUrlHelper {

    /**
     * Holds only the most recently shown loading dialog; each showLoadingDialog call replaces the
     * reference, and later dismiss calls act on that last one.
     */
    private static Dialog progressDialog;

    private static void showDialog(DialogInterface.OnClickListener positiveCallback, final Activity activity, String message) {
        showDialogOnUiThread(positiveCallback, activity, message);
    }

    private static void showLoading(Activity activity) {
        showLoadingDialog(activity);
    }

    /**
     * The settings path is appended to url as given, so url must be a base address that includes
     * its scheme.
     */
    public static void validateCustomUrl(final String url, final Activity activity) {
        final Context appContext = activity.getApplicationContext();
        showLoadingDialog(activity);
        OkHttpClient client = new OkHttpClient();
        Request request;
        // OkHttp's builder throws IllegalArgumentException for a URL it cannot parse, such as one
        // without an http or https scheme, so the invalid dialog is shown without any network
        // call.
        try {
            request = new Request.Builder()
                    .url(url + "/api/v2/settings/")
                    .get()
                    .build();
        } catch (IllegalArgumentException e) {
            showDialog((dialog, which) -> dialog.dismiss(), activity, appContext.getString(R.string.custom_url_invalid_label));
            return;
        }
        // Callbacks run on an OkHttp worker thread, which is why every dialog is shown through
        // showDialog and runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showDialog((dialog, which) -> dialog.dismiss(), activity, appContext.getString(R.string.custom_url_invalid_label));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status code matters, so success is read first and the response is
                // closed without reading the body, which releases the connection.
                boolean successful = response.isSuccessful();
                response.close();
                if (!successful) {
                    showDialog((dialog, which) -> dialog.dismiss(), activity, appContext.getString(R.string.custom_url_invalid_label));
                    return;
                }
                // The change starts only from this dialog's OK button; nothing is saved otherwise.
                showDialog((dialog, which) -> onChangeConfirmed(activity, appContext, url, dialog, which), activity, appContext.getString(R.string.custom_url_change_label));
            }
        });
    }

    /**
     * The loading dialog is shown again because showOkDialog dismissed the previous one. When a
     * customer is signed in, the URL is saved only in the logout success callback, so a logout
     * error leaves the stored URL unchanged.
     */
    private static void onChangeConfirmed(Activity activity, Context context, String url, DialogInterface dialog, int which) {
        showLoading(activity);
        Lordedex lordedex = Lordedex.Companion.getInstance();
        if (lordedex.isCustomerLoggedIn()) {
            Lordedex.Companion.getInstance().logout(activity.getApplicationContext(), error -> null, () -> {
                saveUrl(context, url);
                return null;
            });
        } else {
            saveUrl(context, url);
        }
    }

    private static void saveUrl(Context context, String url) {
        saveCustomUrlAndRestart(context, url);
    }

    private static void showDialogOnUiThread(DialogInterface.OnClickListener callback, Activity activity, String dialogMessage) {
        activity.runOnUiThread(() -> {
            showOkDialog(activity, dialogMessage, callback);
        });
    }

    private static void showLoadingDialog(Activity context) {
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        progressDialog = dialogHelper.createTitleDialog(context, R.string.loading_message);
        progressDialog.show();
    }

    private static void showOkDialog(Activity activity, String dialogMessage, DialogInterface.OnClickListener onClickCallback) {
        // Dismisses the loading dialog before the result dialog is shown.
        progressDialog.dismiss();
        Context appContext = activity.getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(appContext.getString(R.string.ok), onClickCallback);
        builder.create().show();
    }

    private static void saveCustomUrlAndRestart(Context context, String url) {
        progressDialog.dismiss();
        SharedPreferencesExtKt.put(SharedPreferencesExtKt.MassivSharedPreferences(context), "custom_url", url);
        restartApp(context);
    }

    /**
     * Starts AppflowActivity in a new task, finishes the caller when it is an Activity, and then
     * ends the process with status 0 so no in-memory state carries over.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, AppflowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }
}
