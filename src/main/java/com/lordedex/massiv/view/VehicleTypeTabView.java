/*
 * Tab for one vehicle type that shows the type's display name and switches between a selected and
 * a deselected text style. The caller sets the type, then calls applySelectedStyle or
 * applyDeselectedStyle as the selection changes. The style methods change only the text colour,
 * typeface and size, never the text itself.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.VehicleType;

public class VehicleTypeTabView extends FrameLayout {
    private VehicleType vehicleType;
    @BindView(R.id.tv_vehicle_type_name)
    TextView textViewVehicleTypeName;
    /**
     * Both sizes come from dimension resources already converted to pixels, which is why the style
     * methods pass COMPLEX_UNIT_PX, so no further sp scaling is applied.
     */
    @BindDimen(R.dimen.vehicle_type_slider_selected_text_size)
    float vehicleTypeSelected;
    @BindDimen(R.dimen.vehicle_type_slider_deselected_text_size)
    float vehicleTypeDeselected;

    public VehicleTypeTabView(Context context) {
        super(context);
        initView();
    }

    public VehicleTypeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VehicleTypeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shows the type's display name; vehicleType must be non-null.
     */
    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
        textViewVehicleTypeName.setText(vehicleType.getVehicleDisplayName());
    }

    /**
     * Inflates with attachToRoot true into this FrameLayout, then binds the text view and both
     * sizes.
     */
    void initView() {
        // Create entire view on the instantiation of class
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.vehicle_type_layout, this, true));
    }

    /**
     * Deselected tabs stay bold while selected ones are bold italic; a null typeface keeps the
     * default font family.
     */
    public void applyDeselectedStyle() {
        textViewVehicleTypeName.setTextColor(ContextCompat.getColor(getContext(), R.color.vehicle_type_deselected));
        textViewVehicleTypeName.setTypeface(null, Typeface.BOLD);
        textViewVehicleTypeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, vehicleTypeDeselected);
    }

    public void applySelectedStyle() {
        textViewVehicleTypeName.setTextColor(ContextCompat.getColor(getContext(), R.color.vehicle_type_selected));
        textViewVehicleTypeName.setTypeface(null, Typeface.BOLD_ITALIC);
        textViewVehicleTypeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, vehicleTypeSelected);
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }
}
