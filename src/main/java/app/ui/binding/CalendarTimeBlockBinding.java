/*
 * Binds the views of one calendar time block item, built from R.layout.calendar_time_block_item,
 * to typed fields. inflate creates the tree and passes its root to bind. bind looks up six
 * children in a fixed order and throws an exception naming the first one that is absent. The
 * returned binding exposes the time and unavailable labels, the divider, the selection overlay,
 * the background and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class CalendarTimeBlockBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final View rightDivider;

    @NonNull
    public final View selectionForeground;

    @NonNull
    public final TextView unavailableText;

    @NonNull
    public final View background;

    /**
     * The guideline is required by bind but is not kept, so callers cannot reach it through this
     * binding.
     */
    private CalendarTimeBlockBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView timeText, @NonNull Guideline guideline, @NonNull View rightDivider,
            @NonNull View selectionForeground, @NonNull TextView unavailableText,
            @NonNull View background) {
        this.rootView = rootView;
        this.timeText = timeText;
        this.rightDivider = rightDivider;
        this.selectionForeground = selectionForeground;
        this.unavailableText = unavailableText;
        this.background = background;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CalendarTimeBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding the view by hand keeps the returned value as the item
        // root; with attachToRoot true, the inflater would return the parent instead.
        View root = inflater.inflate(R.layout.calendar_time_block_item, parent, false);
        if (attachToParent) {
            // Throws NullPointerException here if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalendarTimeBlockBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Lookups run in the order written and stop at the first gap, so a layout missing both
        // guideline and right_divider reports only guideline.
        missingId: {
            id = R.id.calendarTimeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.right_divider;
            View rightDivider = ViewBindings.findChildViewById(rootView, id);
            if (rightDivider == null) {
                break missingId;
            }

            id = R.id.selection_foreground;
            View selectionForeground = ViewBindings.findChildViewById(rootView, id);
            if (selectionForeground == null) {
                break missingId;
            }

            id = R.id.unavailableText;
            TextView unavailableText = ViewBindings.findChildViewById(rootView, id);
            if (unavailableText == null) {
                break missingId;
            }

            id = R.id.v_background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException rather
            // than the missing-view message.
            return new CalendarTimeBlockBinding((ConstraintLayout) rootView, timeText, guideline,
                    rightDivider, selectionForeground, unavailableText, background);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
