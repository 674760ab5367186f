/*
 * Binds a view tree holding a top LinearLayout, a vehicle image and two vehicle text views, each
 * found by ID beneath a caller-supplied root. bind resolves all four in a fixed order and stores
 * them with the root. The first one missing raises a NullPointerException naming its resource. The
 * root is kept as a plain View with no cast, so any View is accepted as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class BaseFragment2 implements ViewBinding {
    private final View rootView;
    public final LinearLayout layoutTop;
    public final ImageView pricingVehicleImage;
    public final TextView vehicleLicense;
    public final TextView vehicleMake;

    private BaseFragment2(View rootView, LinearLayout layoutTop, ImageView pricingVehicleImage, TextView vehicleLicense, TextView vehicleMake) {
        this.rootView = rootView;
        this.layoutTop = layoutTop;
        this.pricingVehicleImage = pricingVehicleImage;
        this.vehicleLicense = vehicleLicense;
        this.vehicleMake = vehicleMake;
    }

    /**
     * Lookup order is layout_top, pricing_details_vehicle, tv_pricing_vehicle_license,
     * tv_pricing_vehicle_make. Each cast throws ClassCastException if the view found under that ID
     * has another type.
     */
    public static BaseFragment2 bind(View view) {
        int i = R.id.layout_top;
        LinearLayout layoutTop = (LinearLayout) ViewBindings.findChildViewById(view, i);
        if (layoutTop != null) {
            i = R.id.pricing_details_vehicle;
            ImageView pricingVehicleImage = (ImageView) ViewBindings.findChildViewById(view, i);
            if (pricingVehicleImage != null) {
                i = R.id.tv_pricing_vehicle_license;
                TextView vehicleLicense = (TextView) ViewBindings.findChildViewById(view, i);
                if (vehicleLicense != null) {
                    i = R.id.tv_pricing_vehicle_make;
                    TextView vehicleMake = (TextView) ViewBindings.findChildViewById(view, i);
                    if (vehicleMake != null) {
                        return new BaseFragment2(view, layoutTop, pricingVehicleImage, vehicleLicense, vehicleMake);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i still holds that ID, so getResourceName
        // reports the missing view in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
