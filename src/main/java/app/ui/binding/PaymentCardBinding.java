/*
 * Binds an existing payment card billing form, exposing five ValidatingEditText inputs and an info
 * TextView under a LinearLayout root. Callers inflate the layout themselves and pass its root to
 * bind. bind resolves all six ids in order and throws with the name of the first one it cannot
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.ValidatingEditText;

public final class PaymentCardBinding implements ViewBinding {
    /**
     * Two separate zipcode inputs are bound, each under its own id, and bind requires both.
     */
    public final ValidatingEditText etCardBillingZipcode3ds;

    public final ValidatingEditText etCardBillingZipcodeStripe;

    public final ValidatingEditText etCardBillingCity;

    public final ValidatingEditText etCardBillingState;

    public final ValidatingEditText etCardBillingAddress;

    public final TextView paymentCardInfoText;

    private final LinearLayout rootLayout;

    private PaymentCardBinding(LinearLayout rootLayout, ValidatingEditText etCardBillingZipcode3ds,
            ValidatingEditText etCardBillingZipcodeStripe, ValidatingEditText etCardBillingCity,
            ValidatingEditText etCardBillingState, ValidatingEditText etCardBillingAddress,
            TextView paymentCardInfoText) {
        this.rootLayout = rootLayout;
        this.etCardBillingZipcode3ds = etCardBillingZipcode3ds;
        this.etCardBillingZipcodeStripe = etCardBillingZipcodeStripe;
        this.etCardBillingCity = etCardBillingCity;
        this.etCardBillingState = etCardBillingState;
        this.etCardBillingAddress = etCardBillingAddress;
        this.paymentCardInfoText = paymentCardInfoText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * The ids are checked top to bottom inside the labeled block. The return inside the block is
     * the only exit that yields a binding, and each break leads to the throw below.
     */
    public static PaymentCardBinding bind(View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.et_card_billing_zipcode_3ds;
            ValidatingEditText etCardBillingZipcode3ds = ViewBindings.findChildViewById(rootView, id);
            if (etCardBillingZipcode3ds == null) {
                break missingId;
            }

            id = R.id.et_card_billing_zipcode_stripe;
            ValidatingEditText etCardBillingZipcodeStripe = ViewBindings.findChildViewById(rootView, id);
            if (etCardBillingZipcodeStripe == null) {
                break missingId;
            }

            id = R.id.et_card_billing_city;
            ValidatingEditText etCardBillingCity = ViewBindings.findChildViewById(rootView, id);
            if (etCardBillingCity == null) {
                break missingId;
            }

            id = R.id.et_card_billing_state;
            ValidatingEditText etCardBillingState = ViewBindings.findChildViewById(rootView, id);
            if (etCardBillingState == null) {
                break missingId;
            }

            id = R.id.et_card_billing_address;
            ValidatingEditText etCardBillingAddress = ViewBindings.findChildViewById(rootView, id);
            if (etCardBillingAddress == null) {
                break missingId;
            }

            id = R.id.payment_card_info_text;
            TextView paymentCardInfoText = ViewBindings.findChildViewById(rootView, id);
            if (paymentCardInfoText == null) {
                break missingId;
            }

            // The root is cast only after all lookups pass, so a root that is not a LinearLayout
            // gets through the id checks and then fails here with ClassCastException.
            return new PaymentCardBinding((LinearLayout) rootView, etCardBillingZipcode3ds,
                    etCardBillingZipcodeStripe, etCardBillingCity, etCardBillingState, etCardBillingAddress,
                    paymentCardInfoText);
        }
        // Example: a layout that has both zipcode ids but lacks et_card_billing_city fails on the
        // third lookup, and the message names et_card_billing_city.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
