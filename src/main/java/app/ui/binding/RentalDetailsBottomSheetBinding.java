/*
 * Binds the rental_details_bottom_sheet layout, a ConstraintLayout showing a vehicle, a station,
 * pickup and return texts, a rental estimate and length, a default payment card and a schedule
 * button. bind looks up eighteen children by ID in a fixed chain and binds the payment card
 * subtree through DefaultPaymentCardBinding. It throws a NullPointerException naming the first ID
 * not found. inflate creates the tree from the layout resource and calls bind. The location,
 * pickup, rental-details, return and vehicle titles must be present for bind to succeed but are
 * not kept as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class RentalDetailsBottomSheetBinding implements ViewBinding {

    @NonNull
    public final ImageView backButton;

    /**
     * Typed as MaterialDebouncingButton, so the view under button_schedule must be that class or
     * the cast in bind throws ClassCastException.
     */
    @NonNull
    public final MaterialDebouncingButton buttonSchedule;

    @NonNull
    public final TextView estimateTitle;

    @NonNull
    public final TextView pickupText;

    /**
     * Child binding for the payment card subtree. It is built by DefaultPaymentCardBinding.bind
     * from the view under reserve_default_payment_card_view rather than kept as a plain view
     * reference.
     */
    @NonNull
    public final DefaultPaymentCardBinding reserveDefaultPaymentCardView;

    /**
     * The root passed to bind after the ConstraintLayout cast; getRoot returns this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView rentalEstimate;

    @NonNull
    public final TextView rentalLength;

    @NonNull
    public final TextView returnText;

    /**
     * Kept as a plain View, so any view class under scroll_bar is accepted.
     */
    @NonNull
    public final View scrollBar;

    @NonNull
    public final TextView stationAddress;

    @NonNull
    public final TextView stationName;

    @NonNull
    public final ImageView vehicleImage;

    @NonNull
    public final TextView vehicleName;

    private RentalDetailsBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull MaterialDebouncingButton buttonSchedule, @NonNull TextView estimateTitle, @NonNull TextView locationTitle, @NonNull TextView pickupText, @NonNull TextView pickupTitle, @NonNull TextView rentalDetailsTitle, @NonNull TextView rentalEstimate, @NonNull TextView rentalLength, @NonNull DefaultPaymentCardBinding reserveDefaultPaymentCardView, @NonNull TextView returnText, @NonNull TextView returnTitle, @NonNull View scrollBar, @NonNull TextView stationAddress, @NonNull TextView stationName, @NonNull ImageView vehicleImage, @NonNull TextView vehicleName, @NonNull TextView vehicleTitle) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.buttonSchedule = buttonSchedule;
        this.estimateTitle = estimateTitle;
        this.pickupText = pickupText;
        this.rentalEstimate = rentalEstimate;
        this.rentalLength = rentalLength;
        this.reserveDefaultPaymentCardView = reserveDefaultPaymentCardView;
        this.returnText = returnText;
        this.scrollBar = scrollBar;
        this.stationAddress = stationAddress;
        this.stationName = stationName;
        this.vehicleImage = vehicleImage;
        this.vehicleName = vehicleName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RentalDetailsBottomSheetBinding bind(@NonNull View rootView) {
        // The chain runs through the IDs in this order: backButton, button_schedule,
        // estimate_title, location_title, pickup_text, pickup_title, rental_details_title,
        // rental_estimate, rental_length, reserve_default_payment_card_view, return_text,
        // return_title, scroll_bar, station_address, station_name, vehicle_image, vehicle_name,
        // vehicle_title. Each step reassigns i before searching, so a failure at any depth leaves
        // i on the missing ID.
        int i = R.id.backButton;
        ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, i);
        // Each nested if allows the next lookup only when the previous one found its view, giving
        // eighteen levels. Only the deepest level returns an instance.
        if (backButton != null) {
            i = R.id.button_schedule;
            MaterialDebouncingButton buttonSchedule = (MaterialDebouncingButton) ViewBindings.findChildViewById(rootView, i);
            if (buttonSchedule != null) {
                i = R.id.estimate_title;
                TextView estimateTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (estimateTitle != null) {
                    i = R.id.location_title;
                    TextView locationTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (locationTitle != null) {
                        i = R.id.pickup_text;
                        TextView pickupText = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (pickupText != null) {
                            i = R.id.pickup_title;
                            TextView pickupTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                            if (pickupTitle != null) {
                                i = R.id.rental_details_title;
                                TextView rentalDetailsTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                if (rentalDetailsTitle != null) {
                                    i = R.id.rental_estimate;
                                    TextView rentalEstimate = (TextView) ViewBindings.findChildViewById(rootView, i);
                                    if (rentalEstimate != null) {
                                        i = R.id.rental_length;
                                        TextView rentalLength = (TextView) ViewBindings.findChildViewById(rootView, i);
                                        if (rentalLength != null) {
                                            i = R.id.reserve_default_payment_card_view;
                                            // Found as a plain View and passed to
                                            // DefaultPaymentCardBinding.bind, so the card's own
                                            // children are handled here, before return_text and
                                            // every later ID are searched.
                                            View paymentCardView = ViewBindings.findChildViewById(rootView, i);
                                            if (paymentCardView != null) {
                                                DefaultPaymentCardBinding reserveDefaultPaymentCardView = DefaultPaymentCardBinding.bind(paymentCardView);
                                                i = R.id.return_text;
                                                TextView returnText = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                if (returnText != null) {
                                                    i = R.id.return_title;
                                                    TextView returnTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (returnTitle != null) {
                                                        i = R.id.scroll_bar;
                                                        // scroll_bar needs no cast because its field is a
                                                        // plain View.
                                                        View scrollBar = ViewBindings.findChildViewById(rootView, i);
                                                        if (scrollBar != null) {
                                                            i = R.id.station_address;
                                                            TextView stationAddress = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (stationAddress != null) {
                                                                i = R.id.station_name;
                                                                TextView stationName = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                if (stationName != null) {
                                                                    i = R.id.vehicle_image;
                                                                    ImageView vehicleImage = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                                                    if (vehicleImage != null) {
                                                                        i = R.id.vehicle_name;
                                                                        TextView vehicleName = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                        if (vehicleName != null) {
                                                                            i = R.id.vehicle_title;
                                                                            // vehicle_title is the last lookup. Only when it is
                                                                            // found is the root cast to ConstraintLayout, and
                                                                            // any other root type throws ClassCastException
                                                                            // there.
                                                                            TextView vehicleTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                            if (vehicleTitle != null) {
                                                                                // The arguments follow the lookup order exactly,
                                                                                // after the root.
                                                                                return new RentalDetailsBottomSheetBinding((ConstraintLayout) rootView, backButton, buttonSchedule, estimateTitle, locationTitle, pickupText, pickupTitle, rentalDetailsTitle, rentalEstimate, rentalLength, reserveDefaultPaymentCardView, returnText, returnTitle, scrollBar, stationAddress, stationName, vehicleImage, vehicleName, vehicleTitle);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view up to rental_length exists but reserve_default_payment_card_view
        // does not, i holds R.id.reserve_default_payment_card_view. The message then ends with its
        // resource name, as getResourceName returns it in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static RentalDetailsBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. The parent, if non-null, only supplies layout parameters until
        // addView attaches the root. Attaching happens only when attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.rental_details_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
