/*
 * Binds the view_rental_overdue layout: a ConstraintLayout root with a help control and an overdue
 * message. inflate creates the tree from the layout resource and calls bind. bind resolves both
 * children by ID and throws on the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class RentalOverdueBinding implements ViewBinding {

    /**
     * Typed as FrameLayout, so the view with ID imageViewHelp must be a FrameLayout or the cast in
     * bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout helpImage;

    @NonNull
    public final TextView overdueText;

    @NonNull
    private final ConstraintLayout rootView;

    private RentalOverdueBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout helpImage, @NonNull TextView overdueText) {
        this.rootView = rootView;
        this.helpImage = helpImage;
        this.overdueText = overdueText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RentalOverdueBinding bind(@NonNull View rootView) {
        // imageViewHelp is searched before text_view_overdue. If the first is missing, the second
        // is never looked up and the error names imageViewHelp.
        int i = R.id.imageViewHelp;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, i);
        if (frameLayout != null) {
            i = R.id.text_view_overdue;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, i);
            if (textView != null) {
                return new RentalOverdueBinding((ConstraintLayout) rootView, frameLayout, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @NonNull
    public static RentalOverdueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then attaches to the parent only when attachToParent is true, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.view_rental_overdue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
