/*
 * Resolves the pricing details screen's views into typed fields under a ConstraintLayout root. The
 * one-argument inflate forwards to the three-argument form with no parent, which inflates the
 * layout and hands the root to bind. bind requires nine ids in a fixed order and throws with the
 * name of the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DriverLicenseUpdateView;

public final class PricingDetailsBinding implements ViewBinding {
    public final DriverLicenseUpdateView driverLicenseUpdateView;

    public final LinearLayout additionalPricingItems;

    public final LinearLayout pricingItems;

    public final TextView pricingDiscountDisclaimer;

    public final View pricingDivider;

    public final FrameLayout scrollContainer;

    public final TextView additionalFeesView;

    private final ConstraintLayout rootLayout;

    private PricingDetailsBinding(ConstraintLayout rootLayout, NestedScrollView detailsScroll,
            DriverLicenseUpdateView driverLicenseUpdateView,
            LinearLayout additionalPricingItems, LinearLayout pricingItems,
            TextView pricingDiscountDisclaimer, View pricingDivider, FrameLayout scrollContainer,
            TextView textView, TextView additionalFeesView) {
        this.rootLayout = rootLayout;
        this.driverLicenseUpdateView = driverLicenseUpdateView;
        this.additionalPricingItems = additionalPricingItems;
        this.pricingItems = pricingItems;
        this.pricingDiscountDisclaimer = pricingDiscountDisclaimer;
        this.pricingDivider = pricingDivider;
        this.scrollContainer = scrollContainer;
        this.additionalFeesView = additionalFeesView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passes a null parent with attachToParent false, so the root gets no parent layout parameters
     * and is never added to a parent. Use this form when no parent exists yet.
     */
    public static PricingDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated detached, so parent only supplies layout parameters. When
     * attachToParent is true the root is added to parent, so parent must be non-null in that case.
     */
    public static PricingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.pricing_details_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nine lookups run in a fixed order inside a labeled block. The first null breaks out while id
     * still names that lookup. Only when all nine succeed are the root cast and the binding built.
     */
    public static PricingDetailsBinding bind(View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.details_scroll;
            NestedScrollView detailsScroll = ViewBindings.findChildViewById(rootView, id);
            if (detailsScroll == null) {
                break missingId;
            }

            id = R.id.driver_license_update_view;
            DriverLicenseUpdateView driverLicenseUpdateView = ViewBindings.findChildViewById(rootView, id);
            if (driverLicenseUpdateView == null) {
                break missingId;
            }

            id = R.id.layout_additional_pricing_items;
            LinearLayout additionalPricingItems = ViewBindings.findChildViewById(rootView, id);
            if (additionalPricingItems == null) {
                break missingId;
            }

            id = R.id.layout_pricing_items;
            LinearLayout pricingItems = ViewBindings.findChildViewById(rootView, id);
            if (pricingItems == null) {
                break missingId;
            }

            id = R.id.pricing_discount_disclaimer;
            TextView pricingDiscountDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (pricingDiscountDisclaimer == null) {
                break missingId;
            }

            id = R.id.pricing_divider;
            View pricingDivider = ViewBindings.findChildViewById(rootView, id);
            if (pricingDivider == null) {
                break missingId;
            }

            id = R.id.scroll_container;
            FrameLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView_additionalFees;
            TextView additionalFeesView = ViewBindings.findChildViewById(rootView, id);
            if (additionalFeesView == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only after every id is found, so a root of
            // another type fails with ClassCastException rather than the missing-view error.
            return new PricingDetailsBinding((ConstraintLayout) rootView, detailsScroll,
                    driverLicenseUpdateView, additionalPricingItems, pricingItems,
                    pricingDiscountDisclaimer, pricingDivider, scrollContainer, textView,
                    additionalFeesView);
        }
        // For example, if only pricing_divider and textView are absent, id is pricing_divider when
        // the break runs, so only that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
