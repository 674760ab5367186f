/*
 * Binds the invite code section to typed fields: a LinearLayout that holds a validating input and
 * a description text. bind requires both children and throws an exception naming the first missing
 * id. Only the input is kept for callers.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.ValidatingEditText;

public final class InviteCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ValidatingEditText inviteCodeInput;

    /**
     * titleText is passed in but not stored, so after bind succeeds only the input and the root
     * can be reached.
     */
    private InviteCodeBinding(@NonNull LinearLayout rootView,
            @NonNull ValidatingEditText inviteCodeInput, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.inviteCodeInput = inviteCodeInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InviteCodeBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.invite_code;
            ValidatingEditText inviteCodeInput = ViewBindings.findChildViewById(rootView, id);
            if (inviteCodeInput == null) {
                break missingId;
            }

            id = R.id.invite_code_description;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new InviteCodeBinding((LinearLayout) rootView, inviteCodeInput, titleText);
        }
        // id here is invite_code or invite_code_description, whichever lookup broke out of the
        // block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
