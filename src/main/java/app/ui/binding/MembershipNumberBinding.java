/*
 * Binds the membership_number layout: a LinearLayout root holding a ValidatingEditText for the
 * number and a TextView describing it. inflate creates the tree from the resource and passes it to
 * bind. bind finds the two children by ID and exposes them as fields alongside the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.ValidatingEditText;

public final class MembershipNumberBinding implements ViewBinding {

    @NonNull
    public final ValidatingEditText membershipNumber;

    @NonNull
    public final TextView membershipNumberDescription;

    @NonNull
    private final LinearLayout rootView;

    private MembershipNumberBinding(@NonNull LinearLayout rootView, @NonNull ValidatingEditText membershipNumber, @NonNull TextView membershipNumberDescription) {
        this.rootView = rootView;
        this.membershipNumber = membershipNumber;
        this.membershipNumberDescription = membershipNumberDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MembershipNumberBinding bind(@NonNull View rootView) {
        // The edit field is searched first, then the description. i follows the search, so if only
        // membership_number_description is missing, that ID is the one reported. A view of the
        // wrong class under either ID throws ClassCastException.
        int i = R.id.membership_number;
        ValidatingEditText validatingEditText = (ValidatingEditText) ViewBindings.findChildViewById(rootView, i);
        if (validatingEditText != null) {
            i = R.id.membership_number_description;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (textView != null) {
                return new MembershipNumberBinding((LinearLayout) rootView, validatingEditText, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static MembershipNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so attaching is controlled by attachToParent. A true flag with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.membership_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
