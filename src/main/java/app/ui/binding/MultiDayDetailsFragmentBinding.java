/*
 * Holds typed references to the views of R.layout.multi_day_details_fragment, a ConstraintLayout
 * screen with a pricing-option radio group, a license update view, disclaimer and agreement text,
 * a divider and a scroll container. inflate creates the layout and hands its root to bind; bind
 * looks up nine child IDs in a fixed order and passes them to the private constructor, which
 * stores six of them plus the root in final fields. The first ID not found is reported in a
 * NullPointerException, so a returned binding has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DriverLicenseUpdateView;

public final class MultiDayDetailsFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final View amenitiesDivider;

    @NonNull
    public final DriverLicenseUpdateView driverLicenseUpdateView;

    @NonNull
    public final TextView multiDayPricingDiscountDisclaimer;

    @NonNull
    public final RadioGroup pricingPackageOptions;

    @NonNull
    public final FrameLayout scrollContainer;

    @NonNull
    public final TextView tvMultiDayMemberAgreement;

    /**
     * detailsScroll, multiDayHeaderText and tvMultiDayDescription are accepted but not stored;
     * bind still requires each of them to exist.
     */
    private MultiDayDetailsFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View amenitiesDivider,
                                           @NonNull NestedScrollView detailsScroll, @NonNull DriverLicenseUpdateView driverLicenseUpdateView,
                                           @NonNull TextView multiDayHeaderText, @NonNull TextView multiDayPricingDiscountDisclaimer,
                                           @NonNull RadioGroup pricingPackageOptions, @NonNull FrameLayout scrollContainer,
                                           @NonNull TextView tvMultiDayDescription, @NonNull TextView tvMultiDayMemberAgreement) {
        this.root = rootView;
        this.amenitiesDivider = amenitiesDivider;
        this.driverLicenseUpdateView = driverLicenseUpdateView;
        this.multiDayPricingDiscountDisclaimer = multiDayPricingDiscountDisclaimer;
        this.pricingPackageOptions = pricingPackageOptions;
        this.scrollContainer = scrollContainer;
        this.tvMultiDayMemberAgreement = tvMultiDayMemberAgreement;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MultiDayDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent supply only layout params; attaching is done by hand when
        // requested, and requires a non-null parent.
        View root = inflater.inflate(R.layout.multi_day_details_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultiDayDetailsFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Every failed check leaves this block with id still set to the last ID tried, which the
        // throw below reports.
        missingId:
        {
            id = R.id.amenities_divider;
            View amenitiesDivider = ViewBindings.findChildViewById(rootView, id);
            if (amenitiesDivider != null) {
                // The NestedScrollView is required even though no field exposes it.
                id = R.id.details_scroll;
                NestedScrollView detailsScroll = ViewBindings.findChildViewById(rootView, id);
                if (detailsScroll != null) {
                    id = R.id.driver_license_update_view;
                    // Bound as the custom DriverLicenseUpdateView type, so a different class at
                    // this ID fails with ClassCastException rather than the missing-view error.
                    DriverLicenseUpdateView driverLicenseUpdateView = ViewBindings.findChildViewById(rootView, id);
                    if (driverLicenseUpdateView != null) {
                        id = R.id.multi_day_header_text;
                        TextView multiDayHeaderText = ViewBindings.findChildViewById(rootView, id);
                        if (multiDayHeaderText != null) {
                            id = R.id.multi_day_pricing_discount_disclaimer;
                            TextView multiDayPricingDiscountDisclaimer = ViewBindings.findChildViewById(rootView, id);
                            if (multiDayPricingDiscountDisclaimer != null) {
                                id = R.id.pricing_package_options;
                                RadioGroup pricingPackageOptions = ViewBindings.findChildViewById(rootView, id);
                                if (pricingPackageOptions != null) {
                                    id = R.id.scroll_container;
                                    // scroll_container is found as a descendant of rootView, not
                                    // the root itself, and is typed as FrameLayout.
                                    FrameLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
                                    if (scrollContainer != null) {
                                        id = R.id.tv_multi_day_description;
                                        TextView tvMultiDayDescription = ViewBindings.findChildViewById(rootView, id);
                                        if (tvMultiDayDescription != null) {
                                            id = R.id.tv_multi_day_member_agreement;
                                            TextView tvMultiDayMemberAgreement = ViewBindings.findChildViewById(rootView, id);
                                            if (tvMultiDayMemberAgreement != null) {
                                                // The ConstraintLayout cast happens only after all
                                                // nine lookups succeed, so a wrong root type
                                                // surfaces as ClassCastException here.
                                                return new MultiDayDetailsFragmentBinding((ConstraintLayout) rootView, amenitiesDivider,
                                                       detailsScroll, driverLicenseUpdateView, multiDayHeaderText,
                                                       multiDayPricingDiscountDisclaimer, pricingPackageOptions, scrollContainer, tvMultiDayDescription,
                                                       tvMultiDayMemberAgreement);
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
        // For example, with no pricing_package_options in the layout, id stays
        // R.id.pricing_package_options and the exception names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
