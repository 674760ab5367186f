package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.hbb20.CountryCodePicker;
import com.lordedex.massiv.view.ValidatingEditText;

public final class UserInfoVitalsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ValidatingEditText firstName;

    @NonNull
    public final ValidatingEditText lastName;

    @NonNull
    public final TextView shownAsText;

    @NonNull
    public final ValidatingEditText email;

    @NonNull
    public final CountryCodePicker countryCodePicker;

    @NonNull
    public final ValidatingEditText phone;

    private UserInfoVitalsBinding(@NonNull LinearLayout rootView, @NonNull ValidatingEditText firstName,
            @NonNull ValidatingEditText lastName, @NonNull TextView shownAsText, @NonNull ValidatingEditText email,
            @NonNull CountryCodePicker countryCodePicker, @NonNull ValidatingEditText phone) {
        this.rootView = rootView;
        this.firstName = firstName;
        this.lastName = lastName;
        this.shownAsText = shownAsText;
        this.email = email;
        this.countryCodePicker = countryCodePicker;
        this.phone = phone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserInfoVitalsBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.first_name;
            ValidatingEditText firstName = ViewBindings.findChildViewById(rootView, id);
            if (firstName == null) {
                break missingId;
            }

            id = R.id.last_name;
            ValidatingEditText lastName = ViewBindings.findChildViewById(rootView, id);
            if (lastName == null) {
                break missingId;
            }

            id = R.id.shown_as_text;
            TextView shownAsText = ViewBindings.findChildViewById(rootView, id);
            if (shownAsText == null) {
                break missingId;
            }

            id = R.id.email;
            ValidatingEditText email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.country_code_picker;
            CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
            if (countryCodePicker == null) {
                break missingId;
            }

            id = R.id.phone;
            ValidatingEditText phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            return new UserInfoVitalsBinding((LinearLayout) rootView, firstName, lastName, shownAsText, email,
                    countryCodePicker, phone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
