package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.ValidatingEditText;

public final class PaymentCardBinding implements ViewBinding {
    public final ValidatingEditText zipcode3dsField;

    public final ValidatingEditText zipcodeStripeField;

    public final ValidatingEditText cityField;

    public final ValidatingEditText stateField;

    public final ValidatingEditText streetAddressField;

    public final TextView paymentCardDisclaimer;

    private final LinearLayout rootLayout;

    private PaymentCardBinding(LinearLayout rootLayout, ValidatingEditText zipcode3dsField,
            ValidatingEditText zipcodeStripeField, ValidatingEditText cityField,
            ValidatingEditText stateField, ValidatingEditText streetAddressField,
            TextView paymentCardDisclaimer) {
        this.rootLayout = rootLayout;
        this.zipcode3dsField = zipcode3dsField;
        this.zipcodeStripeField = zipcodeStripeField;
        this.cityField = cityField;
        this.stateField = stateField;
        this.streetAddressField = streetAddressField;
        this.paymentCardDisclaimer = paymentCardDisclaimer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static PaymentCardBinding bind(View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.et_card_billing_zipcode_3ds;
            ValidatingEditText zipcode3dsField = ViewBindings.findChildViewById(rootView, id);
            if (zipcode3dsField == null) {
                break missingId;
            }

            id = R.id.et_card_billing_zipcode_stripe;
            ValidatingEditText zipcodeStripeField = ViewBindings.findChildViewById(rootView, id);
            if (zipcodeStripeField == null) {
                break missingId;
            }

            id = R.id.et_card_city;
            ValidatingEditText cityField = ViewBindings.findChildViewById(rootView, id);
            if (cityField == null) {
                break missingId;
            }

            id = R.id.et_card_state;
            ValidatingEditText stateField = ViewBindings.findChildViewById(rootView, id);
            if (stateField == null) {
                break missingId;
            }

            id = R.id.et_card_street_address;
            ValidatingEditText streetAddressField = ViewBindings.findChildViewById(rootView, id);
            if (streetAddressField == null) {
                break missingId;
            }

            id = R.id.payment_card_disclaimer;
            TextView paymentCardDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (paymentCardDisclaimer == null) {
                break missingId;
            }

            return new PaymentCardBinding((LinearLayout) rootView, zipcode3dsField,
                    zipcodeStripeField, cityField, stateField, streetAddressField,
                    paymentCardDisclaimer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
