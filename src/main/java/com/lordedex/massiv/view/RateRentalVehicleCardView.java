/*
 * A card showing a rated vehicle's photo, license plate and display name. setVehicle loads the
 * photo through Picasso with a silhouette placeholder, sets the plate at once, and asks
 * AvailableVehicleManager for the vehicle types. The name is filled in only later, by the success
 * callback, and a failure leaves it as it was.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleType;

import java.util.Iterator;
import java.util.List;

import app.availability.AvailableVehicleManager;

import kotlin.Unit;

import com.squareup.picasso.Picasso;

public class RateRentalVehicleCardView extends BaseCustomView {
    @BindView(R.id.iv_vehicle_thumbnail)
    ImageView ivVehicleThumbnail;
    @BindView(R.id.tv_vehicle_license)
    TextView tvVehicleLicense;
    @BindView(R.id.tv_vehicle_name)
    TextView tvVehicleName;

    public RateRentalVehicleCardView(Context context) {
        super(context);
    }

    public RateRentalVehicleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateRentalVehicleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The error is ignored, and null is returned to satisfy the Unit-returning callback type.
     */
    private static Unit mapError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    private Unit bindVehicleName(Vehicle vehicle, List vehicleTypes) {
        Iterator i = vehicleTypes.iterator();

        // Every matching type is applied in turn, so with several matches the last one's name is
        // shown, and with no match the name text is left unchanged.
        while(i.hasNext()) {
            VehicleType vt = (VehicleType)i.next();
            if (vehicle.isOf(vt)) {
                this.tvVehicleName.setText(vt.getVehicleDisplayName());
            }
        }

        return null;
    }

    @Override
    protected void initLayout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rate_rental_vehicle_card_view, this, true);
        // Binds the annotated fields inside the layout that was just inflated into this view.
        ButterKnife.bind(this, view);
    }

    public void setVehicle(final Vehicle vehicle) {
        String vehiclePictureUrl = vehicle.getVehiclePicAbsoluteUrl();
        String licencePlateNumber = vehicle.getLicensePlateNumber();

        Picasso.with(getContext()).load(vehiclePictureUrl).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.car_silhouette)).into(ivVehicleThumbnail);
        // The name is not set when this call returns, only once the vehicle types arrive.
        AvailableVehicleManager.INSTANCE.fetchVehicleTypes((error) -> {
            return mapError(error);
        }, (vehicleTypes) -> {
            return bindVehicleName(vehicle, vehicleTypes);
        });

        tvVehicleLicense.setText(licencePlateNumber);
    }
}
