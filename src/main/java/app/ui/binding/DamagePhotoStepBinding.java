/*
 * Binds the view_damage_photo_step layout: a LinearLayoutCompat root with a step-number text view
 * and a divider view. inflate and inflateInto create the view tree from the layout resource and
 * pass it to bind. bind finds both children by ID and throws when either is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class DamagePhotoStepBinding implements ViewBinding {

    @NonNull
    public final View divider;

    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TextView stepNumber;

    private DamagePhotoStepBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView stepNumber, @NonNull View divider) {
        this.rootView = rootView;
        this.stepNumber = stepNumber;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DamagePhotoStepBinding bind(@NonNull View rootView) {
        // The step number is searched first. If it is absent, the divider is never searched and
        // the error names tv_damage_photos_step_number.
        int i = R.id.tv_damage_photos_step_number;
        TextView stepNumber = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (stepNumber != null) {
            i = R.id.view_damage_photos_step_divider;
            View divider = ViewBindings.findChildViewById(rootView, i);
            if (divider != null) {
                return new DamagePhotoStepBinding((LinearLayoutCompat) rootView, stepNumber, divider);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static DamagePhotoStepBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root receives no layout parameters from a parent and
        // stays detached.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static DamagePhotoStepBinding inflateInto(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the parent only supplies layout parameters. Attaching is
        // done by hand below, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.view_damage_photo_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
