/*
 * Binds one fuel card row from fuel_card_item: a ConstraintLayout root with a guideline, an icon,
 * and three text views for vendor name, last four digits and PIN. inflate builds the tree and
 * hands it to bind. bind resolves the five children in order and throws on the first one missing.
 * The guideline must exist for bind to succeed, while the fields expose the icon, the three text
 * views and the root.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class FuelCardItemBinding implements ViewBinding {

    @NonNull
    public final ImageView fuelCardIcon;

    @NonNull
    public final TextView lastFourDigits;

    @NonNull
    public final TextView pin;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView vendorName;

    private FuelCardItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline, @NonNull ImageView fuelCardIcon, @NonNull TextView lastFourDigits, @NonNull TextView pin, @NonNull TextView vendorName) {
        this.rootView = rootView;
        this.fuelCardIcon = fuelCardIcon;
        this.lastFourDigits = lastFourDigits;
        this.pin = pin;
        this.vendorName = vendorName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FuelCardItemBinding bind(@NonNull View rootView) {
        // Search order is guideline, icon, last four digits, PIN, vendor name. i is reassigned
        // before each search, so a layout lacking only text_fuel_card_pin fails with that resource
        // name even though the first three views were found.
        int i = R.id.guideline;
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, i);
        if (guideline != null) {
            i = R.id.img_fuel_card_icon;
            ImageView fuelCardIcon = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (fuelCardIcon != null) {
                i = R.id.text_fuel_card_last_four_digit;
                TextView lastFourDigits = (TextView) ViewBindings.findChildViewById(rootView, i);
                if (lastFourDigits != null) {
                    i = R.id.text_fuel_card_pin;
                    TextView pin = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (pin != null) {
                        i = R.id.text_fuel_card_vendor_name;
                        TextView vendorName = (TextView) ViewBindings.findChildViewById(rootView, i);
                        if (vendorName != null) {
                            // The root is cast only after all five children are found. A root that
                            // is not a ConstraintLayout throws ClassCastException here.
                            return new FuelCardItemBinding((ConstraintLayout) rootView, guideline, fuelCardIcon, lastFourDigits, pin, vendorName);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static FuelCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A true attachToParent with a null parent fails at addView. With false, the root is
        // returned detached and the caller must add it.
        View root = inflater.inflate(R.layout.fuel_card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
