/*
 * Binds the driver_verification_scan_info_card layout, whose RelativeLayout root must contain a
 * DebouncingButton with ID button_scan_license. bind checks for that button and throws a
 * NullPointerException naming it when it is absent. The built instance exposes only the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class DriverVerificationScanInfoCardBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    private DriverVerificationScanInfoCardBinding(@NonNull RelativeLayout rootView, @NonNull DebouncingButton buttonScanLicense) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DriverVerificationScanInfoCardBinding bind(@NonNull View rootView) {
        // With a single lookup there is no running ID variable, so the error path repeats
        // R.id.button_scan_license directly. A view of another type under that ID fails the cast
        // with ClassCastException.
        DebouncingButton debouncingButton = (DebouncingButton) ViewBindings.findChildViewById(rootView, R.id.button_scan_license);
        if (debouncingButton != null) {
            return new DriverVerificationScanInfoCardBinding((RelativeLayout) rootView, debouncingButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button_scan_license)));
    }

    @NonNull
    public static DriverVerificationScanInfoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout parameters only. addView attaches the root when asked,
        // and this happens before bind checks for the button.
        View root = inflater.inflate(R.layout.driver_verification_scan_info_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
