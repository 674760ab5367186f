/*
 * Binds the member expectations screen to typed fields: a title, a message and a continue button.
 * inflate builds R.layout.fragment_member_expectations and passes the root to bind. bind requires
 * three children and throws an exception naming the first missing id. The title is checked but not
 * kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class MemberExpectationsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DebouncingButton continueButton;

    @NonNull
    public final TextView messageText;

    /**
     * titleText is only checked for existence; the binding exposes the button, the message and the
     * root.
     */
    private MemberExpectationsBinding(@NonNull ConstraintLayout rootView,
            @NonNull DebouncingButton continueButton, @NonNull TextView messageText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MemberExpectationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root that bind expects. If
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_member_expectations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemberExpectationsBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // The order of checks decides which id is reported: a layout missing both fmeMessage and
        // fmeTitle reports fmeMessage.
        missingId: {
            id = R.id.finishedRegistrationContinueButton;
            DebouncingButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.fmeMessage;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.fmeTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException.
            return new MemberExpectationsBinding((ConstraintLayout) rootView, continueButton,
                    messageText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
