/*
 * Wraps a container layout whose only required child is a LiveRentalView and exposes that child
 * alongside the RelativeLayout root. inflate builds the tree and delegates to bind, which throws
 * with the id's resource name if the child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.LiveRentalView;

public final class LiveRentalBinding implements ViewBinding {
    public final LiveRentalView liveRentalView;

    private final RelativeLayout rootLayout;

    private LiveRentalBinding(RelativeLayout rootLayout, LiveRentalView liveRentalView) {
        this.rootLayout = rootLayout;
        this.liveRentalView = liveRentalView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static LiveRentalBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated detached, so the parent only provides layout parameters.
        // Attaching happens in a separate step and needs a non-null parent.
        View root = inflater.inflate(R.layout.live_rental_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LiveRentalBinding bind(View rootView) {
        int id = R.id.live_rental_view;
        LiveRentalView liveRentalView = ViewBindings.findChildViewById(rootView, id);
        if (liveRentalView == null) {
            missingId: {
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root must be a RelativeLayout, or this cast throws ClassCastException.
        return new LiveRentalBinding((RelativeLayout) rootView, liveRentalView);
    }
}
