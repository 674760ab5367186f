/*
 * Binds the multi-factor verification screen to typed fields: a code entry field, a submit button,
 * a resend-code text and a help control. inflate builds
 * R.layout.fragment_multi_factor_verification and calls bind. bind requires ten children in a
 * fixed order and throws an exception naming the first missing one. Only four children and the
 * root are kept; the title, subtitle, card, help icon, code title and resend description are
 * checked but not exposed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class MfaVerificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText codeEditText;

    /**
     * If the layout's help_button is not a LinearLayout, the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout helpButton;

    @NonNull
    public final TextView resendCode;

    @NonNull
    public final Button submitButton;

    /**
     * Receives all ten looked-up views but assigns only four of them to fields.
     */
    private MfaVerificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText codeEditText, @NonNull TextView codeTitle,
            @NonNull LinearLayout helpButton, @NonNull TextView helpIcon,
            @NonNull CardView mfaCodeCardview, @NonNull TextView mfaSubtitle,
            @NonNull TextView mfaTitle, @NonNull TextView resendCode,
            @NonNull TextView resendCodeDescription, @NonNull Button submitButton) {
        this.rootView = rootView;
        this.codeEditText = codeEditText;
        this.helpButton = helpButton;
        this.resendCode = resendCode;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MfaVerificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_multi_factor_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MfaVerificationBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Each missing view stops the block with id still set to it; for example, a layout without
        // mfa_code_cardview breaks after four successful lookups and reports
        // R.id.mfa_code_cardview.
        missingId: {
            id = R.id.code_edit_text;
            EditText codeEditText = ViewBindings.findChildViewById(rootView, id);
            if (codeEditText == null) {
                break missingId;
            }

            id = R.id.code_title;
            TextView codeTitle = ViewBindings.findChildViewById(rootView, id);
            if (codeTitle == null) {
                break missingId;
            }

            id = R.id.help_button;
            LinearLayout helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            // The view under imageView_help is typed as a TextView, so the layout must declare a
            // TextView, or a subclass of it, at that id.
            id = R.id.imageView_help;
            TextView helpIcon = ViewBindings.findChildViewById(rootView, id);
            if (helpIcon == null) {
                break missingId;
            }

            id = R.id.mfa_code_cardview;
            CardView mfaCodeCardview = ViewBindings.findChildViewById(rootView, id);
            if (mfaCodeCardview == null) {
                break missingId;
            }

            id = R.id.mfa_subtitle;
            TextView mfaSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (mfaSubtitle == null) {
                break missingId;
            }

            id = R.id.mfa_title;
            TextView mfaTitle = ViewBindings.findChildViewById(rootView, id);
            if (mfaTitle == null) {
                break missingId;
            }

            id = R.id.resend_code;
            TextView resendCode = ViewBindings.findChildViewById(rootView, id);
            if (resendCode == null) {
                break missingId;
            }

            id = R.id.resend_code_description;
            TextView resendCodeDescription = ViewBindings.findChildViewById(rootView, id);
            if (resendCodeDescription == null) {
                break missingId;
            }

            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException.
            return new MfaVerificationBinding((ConstraintLayout) rootView, codeEditText, codeTitle,
                    helpButton, helpIcon, mfaCodeCardview, mfaSubtitle, mfaTitle, resendCode,
                    resendCodeDescription, submitButton);
        }
        // getResourceName gives the qualified name of the id that broke the block, which the
        // exception message then carries.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
