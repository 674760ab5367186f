/*
 * Turns errors into display strings and shows them as a toast or an alert dialog. Each public
 * handler passes a message-showing function to dispatchError. dispatchError acts only while the
 * screen is resumed or is a PaymentPromoFragment, filters out network failures when asked to, and
 * builds the text with getErrorMessage. getErrorMessage unwraps an Error to its throwable and
 * chooses a string resource from ErrorMessageIds according to the exception type. For server
 * errors, the exception message is parsed as JSON by getServerErrorMessage and flattened by
 * extractMessage.
 */
package com.lordedex.massiv.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.util.DialogUtil;
import app.util.ToastUtils;

import com.gigcarshare.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.VehicleManagerError;
import com.lordedex.api.utils.error.errorcode.LordedexErrorCode;
import com.lordedex.api.utils.error.errorcode.SdkErrorCode;
import com.lordedex.api.utils.error.exception.LordedexException;
import com.lordedex.api.utils.error.exception.SdkException;
import com.lordedex.api.utils.error.exception.ServerException;
import com.lordedex.api.utils.error.exception.bluetooth.LockWhileEngineRunningException;
import com.lordedex.massiv.activity.LoadingCapableActivity;
import com.lordedex.massiv.fragment.PaymentPromoFragment;

import kotlin.jvm.functions.Function1;

import com.google.firebase.auth.FirebaseAuthException;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * Turns errors into user-facing messages and reports them in the UI.
 */
public class ErrorHandler {

    /**
     * Loading is dismissed only while isResumed2 is true; otherwise it is left as it is.
     */
    public static void hideProgress(LoadingCapableActivity context) {
        if (context.isResumed2()) {
            context.dismissLoading();
        }
    }

    /**
     * Hides progress first, then finishes the hosting Activity when getContext returns one.
     */
    public static void finishOnError(LoadingCapableActivity context) {
        hideProgress(context);
        if (context.getContext() instanceof Activity) {
            ((Activity) context.getContext()).finish();
        }
    }

    /**
     * Network errors are always shown here, because true is passed for reporting them.
     */
    public static void handleErrorAsDialog(Error error, LoadingCapableActivity context, ErrorMessageIds errorMessageIds) {
        hideProgressAndDispatch(message -> showAlertDialog(context, message), true, error, context, errorMessageIds);
    }

    /**
     * Progress is hidden only when a message is actually shown, through showToastAndHide. A
     * network failure that is suppressed by passing false therefore leaves loading visible.
     */
    public static void handleErrorWithToast(boolean shouldReportNetworkError, Error error, LoadingCapableActivity context, ErrorMessageIds errorMessageIds) {
        dispatchError(msg -> showToastAndHide(context, msg), shouldReportNetworkError, error, context, errorMessageIds);
    }

    public static void handleErrorAsToast(Error error, LoadingCapableActivity context, ErrorMessageIds errorMessageIds) {
        hideProgressAndDispatch(message -> showToast(context, message), true, error, context, errorMessageIds);
    }

    private static void hideProgressAndDispatch(Function1<String, Void> dispatcher,
                                                boolean shouldPostNetworkError,
                                                Error error, LoadingCapableActivity context, ErrorMessageIds errorMessageIds) {
        // Progress is hidden before dispatching, whether or not a message ends up shown.
        hideProgress(context);
        dispatchError(dispatcher, true, error, context, errorMessageIds);
    }

    private static void dispatchError(Function1<String, Void> dispatcher,
                                      boolean shouldPostNetworkError,
                                      Error error, LoadingCapableActivity context, ErrorMessageIds errorMessageIds) {
        // Messages are posted only while the screen is resumed; PaymentPromoFragment instances are
        // let through regardless.
        if (context.isResumed2() || context instanceof PaymentPromoFragment) {
            // A null argument falls back to the default resource ids set in ErrorMessageIds.
            if (errorMessageIds == null) {
                errorMessageIds = new ErrorMessageIds();
            }
            // For example, with shouldPostNetworkError false and a
            // FAILED_TO_CONNECT_TO_THE_NETWORK error, no message is built and the dispatcher is
            // not called.
            if (shouldReportErrorOnUi(error, shouldPostNetworkError)) {
                dispatcher.invoke(getErrorMessage(context.getContext(), error, errorMessageIds));
            }
        }
    }

    /**
     * Unwraps an Error to its underlying throwable so the type checks below test the real
     * exception. The checks run in order and the first matching type decides the message.
     */
    public static String getErrorMessage(Context context, Throwable throwable, ErrorMessageIds errorMessageIds) {
        if (throwable instanceof Error) {
            throwable = ((Error) throwable).getThrowable();
        }

        String message;

        if (throwable instanceof IOException) {
            // An IOException shows its own text, and falls back to genericMessageId
            // (unable_to_contact_server by default) when it has none.
            message = throwable.getMessage() == null ? context.getString(errorMessageIds.genericMessageId) : throwable.getMessage();
        } else if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            final LordedexErrorCode errorCode = serverException.getErrorCode();

            if (errorCode == SdkErrorCode.RESPONSE_ERROR_BODY || errorCode == SdkErrorCode.HTTP_ERROR) {
                //This is a server error (like invalid password), show the message the server sent
                message = getServerErrorMessage(serverException, context);
            } else if (errorCode == SdkErrorCode.CARD_AUTHENTICATION_ERROR) {
                //This is an authentication error from the SDK so just use its message because it explains the problem
                message = throwable.getMessage();
            } else {
                //Some other error. Show generic message
                message = context.getString(errorMessageIds.retrieveFailedMessageId);
            }
        } else if (throwable instanceof FirebaseAuthException) {
            // Any Firebase authentication failure maps to authFailedMessageId.
            message = context.getString(errorMessageIds.authFailedMessageId);
        } else if (throwable instanceof SdkException) {
            // Only CUSTOMER_RETRIEVAL_ERROR uses a configured resource; any other SdkException
            // shows its own message.
            if (((SdkException) throwable).getErrorCode() == SdkErrorCode.CUSTOMER_RETRIEVAL_ERROR) {
                message = context.getString(errorMessageIds.customerRetrievalMessageId);
            } else {
                message = throwable.getMessage();
            }
        } else if (throwable instanceof VehicleManagerError) {
            // Only a nested BLE error whose throwable is LockWhileEngineRunningException gets the
            // Bluetooth text; a null BLE error or any other cause falls back to the default
            // message.
            Error bleError = ((VehicleManagerError) throwable).getBleError();
            if (bleError != null && bleError.getThrowable() instanceof LockWhileEngineRunningException) {
                message = context.getString(errorMessageIds.bluetoothMessageId);
            } else {
                message = context.getString(errorMessageIds.defaultMessageId);
            }
        } else {
            message = context.getString(errorMessageIds.defaultMessageId);
        }
        return message;
    }

    /**
     * The server's JSON body is expected in the exception message. Unparseable text becomes
     * something_went_wrong, and a null message parses to null, which extractMessage turns into an
     * empty string.
     */
    public static String getServerErrorMessage(ServerException throwable, Context context) {
        String message = throwable.getMessage();
        Gson gson = new Gson();
        String displayMessage;
        try {
            JsonElement jsonElement = gson.fromJson(message, JsonElement.class);
            displayMessage = extractMessage(jsonElement);
        } catch (JsonSyntaxException e) {
            displayMessage = context.getString(R.string.something_went_wrong);
        }
        return displayMessage;
    }

    /**
     * Recursively flattens JSON into one string with no separators. A primitive gives its string,
     * an array joins its elements, and JsonNull gives "". In an object, the first "user_message",
     * "message" or "error_string" key reached in iteration order returns that value alone and
     * drops text already gathered. For example, {"code":"x","message":"Bad"} yields "Bad", while
     * {"detail":["a","b"]} yields "ab".
     */
    private static String extractMessage(final JsonElement jsonElement) {
        final StringBuilder extractedMessage = new StringBuilder();
        if (jsonElement instanceof JsonPrimitive) {
            extractedMessage.append(jsonElement.getAsString());
        } else if (jsonElement instanceof JsonArray) {
            for (final JsonElement element : jsonElement.getAsJsonArray()) {
                extractedMessage.append(extractMessage(element));
            }
        } else if (jsonElement instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                JsonElement element = entry.getValue();
                if (entry.getKey().equals("user_message")) {
                    return extractMessage(element);
                } else if (entry.getKey().equals("message")) {
                    return extractMessage(element);
                } else if (entry.getKey().equals("error_string")) {
                    return extractMessage(element);
                } else {
                    extractedMessage.append(extractMessage(element));
                }
            }
        }
        return extractedMessage.toString();
    }

    /**
     * True when network errors are to be reported or the error is not a network failure.
     */
    private static boolean shouldReportErrorOnUi(Throwable throwable, boolean shouldReportNetwork) {
        return shouldReportNetwork || !isNetworkError(throwable);
    }

    /**
     * Counts as a network error only a LordedexException, after unwrapping, whose code is
     * FAILED_TO_CONNECT_TO_THE_NETWORK.
     */
    private static boolean isNetworkError(Throwable throwable) {
        if (throwable instanceof Error) {
            throwable = ((Error) throwable).getThrowable();
        }
        if (throwable instanceof LordedexException) {
            return ((LordedexException) throwable).getErrorCode().equals(SdkErrorCode.FAILED_TO_CONNECT_TO_THE_NETWORK);
        } else {
            return false;
        }
    }

    /**
     * Returns Void so that it fits Function1<String, Void>. The dialog has no title and an OK
     * button, and tapping outside it does not close it.
     */
    private static Void showAlertDialog(LoadingCapableActivity context, String message) {
        LoadingCapableActivity activity = context;

        Dialog dialog = DialogUtil.buildAlert(activity.getContext(), null, message, context.getContext()
                .getString(R.string.ok));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return null;
    }

    private static Void showToastAndHide(LoadingCapableActivity context, String message) {
        hideProgress(context);
        ToastUtils.show(context.getContext(), message);
        return null;
    }

    private static Void showToast(LoadingCapableActivity context, String message) {
        ToastUtils.show(context.getContext(), message);
        return null;
    }

    /**
     * String resource ids used by getErrorMessage, with the defaults below. Four of them have
     * setters; defaultMessageId and bluetoothMessageId keep their initial values.
     */
    public static class ErrorMessageIds {
        private int genericMessageId = R.string.unable_to_contact_server;
        private int retrieveFailedMessageId = R.string.failed_to_retrieve_data_from_server;
        private int authFailedMessageId = R.string.failed_to_authenticate_on_server;
        private int defaultMessageId = R.string.something_went_wrong;
        private int customerRetrievalMessageId = R.string.something_went_wrong;
        private int bluetoothMessageId = R.string.bluetooth_locking_engine_running;

        public ErrorMessageIds() {
        }

        public void setAuthFailedMessageId(int authFailedMessageId) {
            this.authFailedMessageId = Objects.requireNonNull(authFailedMessageId);
        }

        /**
         * Sets the id used when an IOException carries no message.
         */
        public void setUnableToContactMessageId(int genericMessageId) {
            this.genericMessageId = Objects.requireNonNull(genericMessageId);
        }

        public void setCustomerRetrievalMessageId(int customerRetrievalMessageId) {
            this.customerRetrievalMessageId = Objects.requireNonNull(customerRetrievalMessageId);
        }

        public void setRetrieveFailedMessageId(int retrieveFailedId) {
            this.retrieveFailedMessageId = Objects.requireNonNull(retrieveFailedId);
        }
    }
}
