/*
 * Shows one vehicle's licence plate, remaining fuel or charge percentage, model name, engine icon
 * and remaining range. initLayout inflates the layout and binds the view fields through
 * ButterKnife. readAttributes then recolors the text and swaps the icons, so those fields must
 * already be bound when it runs. setContent fills the plate and percentage at once and asks
 * AvailableVehicleManager for the vehicle types. The success callback fills name, icon and range
 * through updateVehicleInfo, and the error callback discards the error, so those views keep their
 * previous content.
 */
package com.lordedex.massiv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import app.availability.AvailableVehicleManager;
import app.util.UnitTypeResolver;
import app.util.VehicleRangeFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleType;

import java.util.List;

import kotlin.Unit;

public class VehicleInfoView extends BaseCustomView {

    @BindView(R.id.tv_license_plate)
    TextView vehicleLicenseNumber;
    @BindView(R.id.tv_vehicle_name)
    TextView vehicleName;
    @BindView(R.id.iv_gas)
    ImageView imageViewGas;
    @BindView(R.id.iv_electric)
    ImageView imageViewElectric;
    @BindView(R.id.iv_license_plate)
    ImageView imageViewLicensePlate;
    @BindView(R.id.tv_remaining_percentage)
    TextView textViewRemainingPercentage;
    @BindView(R.id.tv_range)
    TextView textViewRange;

    /**
     * Without attributes readAttributes is skipped, so the layout's own colors and icons remain.
     */
    public VehicleInfoView(Context context) {
        super(context);
    }

    public VehicleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public VehicleInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    protected void initLayout() {
        // Inflates into this view (attach true) and binds the annotated fields from the result.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.vehicle_info_view, this, true));
    }

    /**
     * The percentage is written only when present, so a reused view keeps its previous percentage
     * for a vehicle without one.
     */
    @SuppressLint("StringFormatInvalid")
    public void setContent(Vehicle vehicle) {

        vehicleLicenseNumber.setText(vehicle.getLicensePlateNumber());
        if (vehicle.getFuelPercentage() != null) {
            int remainingPercentage = vehicle.getFuelPercentage().intValue();
            textViewRemainingPercentage.setText(getContext().getString(R.string.vehicle_selection_remaining_percentage, remainingPercentage));
        }

        // The Kotlin callbacks are passed as lambdas; name, icon and range are filled only when
        // the types arrive.
        AvailableVehicleManager.INSTANCE.fetchVehicleTypes(error -> onError(error), vehicleTypes -> onVehicleListLoaded(vehicle, vehicleTypes));

    }

    /**
     * Reads the styleable by raw index (0 electric icon, 1 gas icon, 2 plate icon, 3 text color),
     * so the indexes must follow the attribute order in the VehicleInfoView styleable; each one
     * falls back to white or the dark icon.
     */
    private void readAttributes(AttributeSet attributeSet) {
        TypedArray attrs = getContext().obtainStyledAttributes(attributeSet, R.styleable.VehicleInfoView);

        try {
            int color = attrs.getColor(3, getResources().getColor(R.color.white));
            vehicleName.setTextColor(color);
            vehicleLicenseNumber.setTextColor(color);
            textViewRemainingPercentage.setTextColor(color);
            textViewRange.setTextColor(color);

            int licensePlateResource = attrs.getResourceId(2, R.drawable.ico_license_plate_dark);
            imageViewLicensePlate.setImageResource(licensePlateResource);

            int electricImageResource = attrs.getResourceId(0, R.drawable.ico_charge_dark);
            imageViewElectric.setImageResource(electricImageResource);

            int gasImageResource = attrs.getResourceId(1, R.drawable.ico_gas_dark);
            imageViewGas.setImageResource(gasImageResource);

        } finally {
            attrs.recycle();
        }
    }

    /**
     * Every matching type is applied in list order, so when several match the last one wins; with
     * no match, or with a null motor type, the name, icon and range stay as they were.
     */
    private void updateVehicleInfo(Vehicle vehicle, List<VehicleType> vehicleTypes) {
        for (VehicleType vehicleType : vehicleTypes) {
            if (vehicle.isOf(vehicleType)) {

                vehicleName.setText(vehicleType.getVehicleDisplayName());
                VehicleType.MotorType activeMotorType = vehicleType.getMotorType();

                if (activeMotorType != null) {
                    updateEngineIcon(activeMotorType);
                    String rangeValueString = VehicleRangeFormatter.Companion.formatRemainingRange(getContext(), vehicle,
                            activeMotorType, UnitTypeResolver.resolveUnitType());
                    // A null range clears the text instead of leaving a previous value.
                    if (rangeValueString != null) {
                        textViewRange.setText(rangeValueString);
                    } else {
                        textViewRange.setText("");
                    }
                }
            }
        }
    }

    /**
     * Kotlin function types expect a Unit result; returning null satisfies the Java signature.
     */
    private Unit onVehicleListLoaded(Vehicle vehicle, List<VehicleType> vehicleTypes) {
        updateVehicleInfo(vehicle, vehicleTypes);
        return null;
    }

    private static Unit onError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    /**
     * Any motor type other than ELECTRIC shows the gas icon.
     */
    private void updateEngineIcon(VehicleType.MotorType motorType) {
        if (motorType.equals(VehicleType.MotorType.ELECTRIC)) {
            imageViewGas.setVisibility(GONE);
            imageViewElectric.setVisibility(VISIBLE);
        } else {
            imageViewGas.setVisibility(VISIBLE);
            imageViewElectric.setVisibility(GONE);
        }
    }

}
