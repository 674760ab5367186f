/*
 * Holds typed references to the views of one R.layout.end_station_item row: a checkbox, an
 * unavailable-icon, labels and text fields inside a ConstraintLayout root. inflate creates the
 * layout and hands its root to bind; bind looks up nine children by ID in a fixed order and passes
 * them to the private constructor, which copies them into final fields. The first ID that cannot
 * be found stops the lookup and is reported in a NullPointerException, so a returned binding never
 * holds a null view. Callers either inflate a new row or bind a view they already have.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class EndStationItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final CheckBox checkBoxStation;

    @NonNull
    public final ImageView imgNotAvailable;

    /**
     * Refers to the same object as root, because bind casts rootView itself rather than looking up
     * a child.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout pickupLabel;

    @NonNull
    public final TextView stationName;

    @NonNull
    public final TextView textviewEstimate;

    @NonNull
    public final TextView textviewEstimateLabel;

    @NonNull
    public final TextView textviewStationNameAddress;

    @NonNull
    public final TextView textviewStationNotAvailable;

    /**
     * guideline is accepted but not kept in a field; bind still requires that view to exist, so
     * removing it from the layout makes binding fail.
     */
    private EndStationItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBoxStation,
                                  @NonNull Guideline guideline, @NonNull ImageView imgNotAvailable,
                                  @NonNull ConstraintLayout rootLayout,
                                  @NonNull LinearLayout pickupLabel, @NonNull TextView stationName,
                                  @NonNull TextView textviewEstimate, @NonNull TextView textviewEstimateLabel,
                                  @NonNull TextView textviewStationNameAddress, @NonNull TextView textviewStationNotAvailable) {
        this.root = rootView;
        this.checkBoxStation = checkBoxStation;
        this.imgNotAvailable = imgNotAvailable;
        this.rootLayout = rootLayout;
        this.pickupLabel = pickupLabel;
        this.stationName = stationName;
        this.textviewEstimate = textviewEstimate;
        this.textviewEstimateLabel = textviewEstimateLabel;
        this.textviewStationNameAddress = textviewStationNameAddress;
        this.textviewStationNotAvailable = textviewStationNotAvailable;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static EndStationItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so parent only sets layout params; the row is
        // added by hand when attachToParent is true. A null parent with attachToParent true makes
        // addView throw.
        View root = inflater.inflate(R.layout.end_station_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EndStationItemBinding bind(@NonNull View rootView) {
        int id;
        // Each failed null check falls out of this block with id still set to the ID just tried,
        // which is how the throw below names the missing view.
        missingId:
        {
            id = R.id.check_box_station;
            CheckBox checkBoxStation = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxStation != null) {
                // Required even though the binding exposes no guideline field; a layout without it
                // stops here.
                id = R.id.guideline;
                Guideline guideline = ViewBindings.findChildViewById(rootView, id);
                if (guideline != null) {
                    id = R.id.imgNotAvailable;
                    ImageView imgNotAvailable = ViewBindings.findChildViewById(rootView, id);
                    if (imgNotAvailable != null) {
                        // Casts before the remaining lookups, so a root that is not a
                        // ConstraintLayout throws ClassCastException before pickup_label or later
                        // IDs are checked.
                        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

                        id = R.id.pickup_label;
                        LinearLayout pickupLabel = ViewBindings.findChildViewById(rootView, id);
                        if (pickupLabel != null) {
                            id = R.id.station_name;
                            TextView stationName = ViewBindings.findChildViewById(rootView, id);
                            if (stationName != null) {
                                id = R.id.textview_estimate;
                                TextView textviewEstimate = ViewBindings.findChildViewById(rootView, id);
                                if (textviewEstimate != null) {
                                    id = R.id.textview_estimate_label;
                                    TextView textviewEstimateLabel = ViewBindings.findChildViewById(rootView, id);
                                    if (textviewEstimateLabel != null) {
                                        id = R.id.textview_station_name_address;
                                        TextView textviewStationNameAddress = ViewBindings.findChildViewById(rootView, id);
                                        if (textviewStationNameAddress != null) {
                                            id = R.id.textview_station_not_available;
                                            TextView textviewStationNotAvailable = ViewBindings.findChildViewById(rootView, id);
                                            if (textviewStationNotAvailable != null) {
                                                // rootView is cast a second time; it and rootLayout
                                                // end up as the same object in root and rootLayout.
                                                return new EndStationItemBinding((ConstraintLayout) rootView, checkBoxStation, guideline, imgNotAvailable,
                                                        rootLayout, pickupLabel, stationName, textviewEstimate, textviewEstimateLabel,
                                                        textviewStationNameAddress, textviewStationNotAvailable);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the layout has no textview_estimate, id is still R.id.textview_estimate
        // here and the message ends with that full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
