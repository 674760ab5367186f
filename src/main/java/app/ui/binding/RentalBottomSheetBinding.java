/*
 * Binds the rental_bottom_sheet layout, whose CoordinatorLayout root contains a description
 * LinearLayout, a NestedScrollView, a facilities-codes view, an overdue view and a
 * pickup-and-return detail card. bind searches the children by ID in order and fails with a
 * NullPointerException naming the first one not found. inflate creates the tree from the layout
 * resource and calls bind. rootView and rentalBottomSheet both hold the same CoordinatorLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.FacilitiesCodesView;
import com.lordedex.massiv.view.RentalOverdueView;
import com.lordedex.massiv.view.VehicleCardPickupAndReturnDetail;

public final class RentalBottomSheetBinding implements ViewBinding {

    @NonNull
    public final LinearLayout bottomSheetDescView;

    @NonNull
    public final NestedScrollView contentScroll;

    @NonNull
    public final FacilitiesCodesView facilitiesCodesView;

    /**
     * Same object as rootView; bind passes the root for both.
     */
    @NonNull
    public final CoordinatorLayout rentalBottomSheet;

    @NonNull
    public final RentalOverdueView rentalOverdueView;

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final VehicleCardPickupAndReturnDetail returnDetails;

    private RentalBottomSheetBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout bottomSheetDescView, @NonNull NestedScrollView contentScroll, @NonNull FacilitiesCodesView facilitiesCodesView, @NonNull CoordinatorLayout rentalBottomSheet, @NonNull RentalOverdueView rentalOverdueView, @NonNull VehicleCardPickupAndReturnDetail returnDetails) {
        this.rootView = rootView;
        this.bottomSheetDescView = bottomSheetDescView;
        this.contentScroll = contentScroll;
        this.facilitiesCodesView = facilitiesCodesView;
        this.rentalBottomSheet = rentalBottomSheet;
        this.rentalOverdueView = rentalOverdueView;
        this.returnDetails = returnDetails;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RentalBottomSheetBinding bind(@NonNull View rootView) {
        // Lookup order: bottom_sheet_desc_view, content_scroll, facilities_codes_view,
        // rental_overdue_view, returnDetails.
        int i = R.id.bottom_sheet_desc_view;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
        if (linearLayout != null) {
            i = R.id.content_scroll;
            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, i);
            if (nestedScrollView != null) {
                i = R.id.facilities_codes_view;
                FacilitiesCodesView facilitiesCodesView = (FacilitiesCodesView) ViewBindings.findChildViewById(rootView, i);
                if (facilitiesCodesView != null) {
                    // The root is cast here and reused for rentalBottomSheet rather than looked
                    // up, because findChildViewById searches only the root's children, never the
                    // root itself. A root that is not a CoordinatorLayout throws
                    // ClassCastException at this point, before the last two lookups run.
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                    i = R.id.rental_overdue_view;
                    RentalOverdueView rentalOverdueView = (RentalOverdueView) ViewBindings.findChildViewById(rootView, i);
                    if (rentalOverdueView != null) {
                        i = R.id.returnDetails;
                        VehicleCardPickupAndReturnDetail vehicleCardPickupAndReturnDetail = (VehicleCardPickupAndReturnDetail) ViewBindings.findChildViewById(rootView, i);
                        if (vehicleCardPickupAndReturnDetail != null) {
                            return new RentalBottomSheetBinding(coordinatorLayout, linearLayout, nestedScrollView, facilitiesCodesView, coordinatorLayout, rentalOverdueView, vehicleCardPickupAndReturnDetail);
                        }
                    }
                }
            }
        }
        // If, for example, rental_overdue_view is missing, i was set to it just before the failed
        // search, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static RentalBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout parameters come from the parent when it is non-null. addView runs only when
        // attachToParent is true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.rental_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
