package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Standard methods for displaying Dialogs
 *
 */
public class DialogUtil {


    /**
     * Create a simple alert message. Only the alert message will be displayed with the given button text.
     */
    public static AlertDialog buildAlert(Context anchor, String title, String message, String ok) {
        return buildAlertInternal(anchor, title, message, ok, null, null, null);

    }

    /**
     * Create an alert with a positive and optional negative action. Caller should take care of canceling dismissing the
     * alert once the action has completed.
     *
     * @param okAction - if not provided, the alert will be dismissed automatically
     * @param cancelAction - if not provided, the alert will be dismissed automatically
     */
    public static AlertDialog buildAlertWithActions(Context anchor, String title, String message, String ok, DialogInterface.OnClickListener okAction, String cancel, DialogInterface.OnClickListener cancelAction) {
        return buildAlertInternal(anchor, title, message, ok, okAction, cancel, cancelAction);

    }

    /**
     * Create the standard alert message.
     *
     * @param ok            - ok button text
     */
    private static AlertDialog buildAlertInternal(Context anchor, String title, String message, String ok, DialogInterface.OnClickListener okAction, String cancel, DialogInterface.OnClickListener cancelAction) {

        AlertDialog.Builder builder = new AlertDialog.Builder(anchor);

        builder.setTitle(title);
        builder.setMessage(message);

        if (ok != null) {
            if (okAction == null) {
                okAction = (dialog, which) -> dismissOnPositive(dialog, which);
            }
            builder.setPositiveButton(ok, okAction);
        }
        if (cancel != null) {

            if (cancelAction == null) {
                cancelAction = (dialog, which) -> dismissOnNegative(dialog, which);
            }

            builder.setNegativeButton(cancel, cancelAction);
        }


        AlertDialog create = builder.create();
        return create;
    }

    /**
     * Creates an alert dialog builder using the light Material alert theme.
     */
    public static AlertDialog.Builder createBuilder(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        return builder;
    }

    private static void dismissOnPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissOnNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
