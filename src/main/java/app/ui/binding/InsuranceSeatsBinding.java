/*
 * Binds an existing insurance and seats row, whose root is a ConstraintLayout, to typed fields for
 * its icon, status text and seat count. There is no inflate method here, so callers inflate the
 * layout elsewhere and pass the root to bind. bind requires all six child ids to be present before
 * it constructs the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class InsuranceSeatsBinding implements ViewBinding {
    public final ImageView insuranceIcon;

    public final TextView insuranceStatus;

    public final TextView seatsAmount;

    private final ConstraintLayout rootLayout;

    private InsuranceSeatsBinding(ConstraintLayout rootLayout, ConstraintLayout layoutInsuranceSeats,
            ImageView insuranceIcon, ImageView ivSeats, TextView tvInsurance,
            TextView insuranceStatus, TextView tvSeats, TextView seatsAmount) {
        this.rootLayout = rootLayout;
        this.insuranceIcon = insuranceIcon;
        this.insuranceStatus = insuranceStatus;
        this.seatsAmount = seatsAmount;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Looks up the six ids in a fixed order and stops at the first missing one. For example, if
     * both iv_seats and tv_seats are absent, the error names iv_seats because it is checked first.
     */
    public static InsuranceSeatsBinding bind(View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of another type fails with
            // ClassCastException before any id is checked.
            ConstraintLayout layoutInsuranceSeats = (ConstraintLayout) rootView;

            id = R.id.iv_insurance;
            ImageView insuranceIcon = ViewBindings.findChildViewById(rootView, id);
            if (insuranceIcon == null) {
                break missingId;
            }

            id = R.id.iv_seats;
            ImageView ivSeats = ViewBindings.findChildViewById(rootView, id);
            if (ivSeats == null) {
                break missingId;
            }

            id = R.id.tv_insurance;
            TextView tvInsurance = ViewBindings.findChildViewById(rootView, id);
            if (tvInsurance == null) {
                break missingId;
            }

            id = R.id.tv_insurance_status;
            TextView insuranceStatus = ViewBindings.findChildViewById(rootView, id);
            if (insuranceStatus == null) {
                break missingId;
            }

            id = R.id.tv_seats;
            TextView tvSeats = ViewBindings.findChildViewById(rootView, id);
            if (tvSeats == null) {
                break missingId;
            }

            id = R.id.tv_seats_amount;
            TextView seatsAmount = ViewBindings.findChildViewById(rootView, id);
            if (seatsAmount == null) {
                break missingId;
            }

            return new InsuranceSeatsBinding((ConstraintLayout) rootView, layoutInsuranceSeats,
                    insuranceIcon, ivSeats, tvInsurance, insuranceStatus, tvSeats, seatsAmount);
        }
        // id holds the value from the last lookup that was assigned, which is the one that
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
