/*
 * Holds typed references to the views of R.layout.full_screen_vehicle_type_timeline, a
 * ConstraintLayout screen with back and next buttons, start and end time inputs, a calendar list,
 * a pager, station labels, an error text and a progress spinner. inflate creates the layout and
 * passes its root to bind. bind looks up nineteen child IDs one after another and hands them all
 * to the private constructor, which stores fourteen of them plus the root in final fields. The
 * first ID that cannot be found stops the lookup and is reported in a NullPointerException, so a
 * returned binding never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class FullScreenVehicleTypeTimelineBinding implements ViewBinding {
    /**
     * The root is passed straight in from bind and is never looked up by ID; getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView backButton;

    /**
     * Typed as plain View, so the layout may use any view class for this ID without a cast
     * failing.
     */
    @NonNull
    public final View bottomCalendarView;

    @NonNull
    public final TextView bottomText;

    /**
     * Typed as MaterialDebouncingButton; bind assigns the found view to that type, so a different
     * class at button_next fails with ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final MaterialDebouncingButton buttonNext;

    @NonNull
    public final TextView calDate;

    @NonNull
    public final ProgressBar calendarSpinner;

    /**
     * Only the inner edit field is exposed; its surrounding TextInputLayout is looked up by bind
     * but not stored.
     */
    @NonNull
    public final TextInputEditText endTime;

    @NonNull
    public final TextView errorView;

    @NonNull
    public final RecyclerView recyclerViewCalendar;

    @NonNull
    public final TextInputEditText startTime;

    @NonNull
    public final TextView stationAddress;

    @NonNull
    public final TextView stationTitle;

    /**
     * Typed as plain View, like bottomCalendarView, so any view class under top_shadow binds.
     */
    @NonNull
    public final View topShadow;

    /**
     * Bound from the ID R.id.viewpager; the field and the ID are spelled differently, so search
     * for both when renaming.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * barrier, endTimeLayout, guideLeft, guideRight and startTimeLayout are accepted but not
     * stored; bind still requires each of them, so removing any from the layout makes binding
     * fail.
     */
    private FullScreenVehicleTypeTimelineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
                                                 @NonNull Barrier barrier, @NonNull View bottomCalendarView,
                                                 @NonNull TextView bottomText, @NonNull MaterialDebouncingButton buttonNext,
                                                 @NonNull TextView calDate, @NonNull ProgressBar calendarSpinner,
                                                 @NonNull TextInputEditText endTime, @NonNull TextInputLayout endTimeLayout,
                                                 @NonNull TextView errorView, @NonNull Guideline guideLeft,
                                                 @NonNull Guideline guideRight, @NonNull RecyclerView recyclerViewCalendar,
                                                 @NonNull TextInputEditText startTime, @NonNull TextInputLayout startTimeLayout,
                                                 @NonNull TextView stationAddress, @NonNull TextView stationTitle,
                                                 @NonNull View topShadow, @NonNull ViewPager2 viewPager) {
        this.root = rootView;
        this.backButton = backButton;
        this.bottomCalendarView = bottomCalendarView;
        this.bottomText = bottomText;
        this.buttonNext = buttonNext;
        this.calDate = calDate;
        this.calendarSpinner = calendarSpinner;
        this.endTime = endTime;
        this.errorView = errorView;
        this.recyclerViewCalendar = recyclerViewCalendar;
        this.startTime = startTime;
        this.stationAddress = stationAddress;
        this.stationTitle = stationTitle;
        this.topShadow = topShadow;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FullScreenVehicleTypeTimelineBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so parent only supplies layout params; the view
        // is added by hand below. With attachToParent true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.full_screen_vehicle_type_timeline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FullScreenVehicleTypeTimelineBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so when a null check fails and control leaves this
        // block, id names the first missing view.
        missingId:
        {
            id = R.id.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                // The barrier is required here even though the binding has no field for it.
                id = R.id.barrier;
                Barrier barrier = ViewBindings.findChildViewById(rootView, id);
                if (barrier != null) {
                    id = R.id.bottom_calendar_view;
                    View bottomCalendarView = ViewBindings.findChildViewById(rootView, id);
                    if (bottomCalendarView != null) {
                        id = R.id.bottom_text;
                        TextView bottomText = ViewBindings.findChildViewById(rootView, id);
                        if (bottomText != null) {
                            id = R.id.button_next;
                            MaterialDebouncingButton buttonNext = ViewBindings.findChildViewById(rootView, id);
                            if (buttonNext != null) {
                                id = R.id.cal_date;
                                TextView calDate = ViewBindings.findChildViewById(rootView, id);
                                if (calDate != null) {
                                    id = R.id.calendar_spinner;
                                    ProgressBar calendarSpinner = ViewBindings.findChildViewById(rootView, id);
                                    if (calendarSpinner != null) {
                                        // end_time is checked before end_time_layout, so a layout
                                        // missing both reports end_time.
                                        id = R.id.end_time;
                                        TextInputEditText endTime = ViewBindings.findChildViewById(rootView, id);
                                        if (endTime != null) {
                                            id = R.id.end_time_layout;
                                            TextInputLayout endTimeLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (endTimeLayout != null) {
                                                id = R.id.error_view;
                                                TextView errorView = ViewBindings.findChildViewById(rootView, id);
                                                if (errorView != null) {
                                                    // Both guidelines are required but not exposed;
                                                    // their absence fails binding just like a missing
                                                    // visible view.
                                                    id = R.id.guideLeft;
                                                    Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
                                                    if (guideLeft != null) {
                                                        id = R.id.guideRight;
                                                        Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
                                                        if (guideRight != null) {
                                                            id = R.id.recyclerViewCalendar;
                                                            RecyclerView recyclerViewCalendar = ViewBindings.findChildViewById(rootView, id);
                                                            if (recyclerViewCalendar != null) {
                                                                id = R.id.start_time;
                                                                TextInputEditText startTime = ViewBindings.findChildViewById(rootView, id);
                                                                if (startTime != null) {
                                                                    // Required even though only startTime, not its
                                                                    // layout, is stored.
                                                                    id = R.id.start_time_layout;
                                                                    TextInputLayout startTimeLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (startTimeLayout != null) {
                                                                        id = R.id.station_address;
                                                                        TextView stationAddress = ViewBindings.findChildViewById(rootView, id);
                                                                        if (stationAddress != null) {
                                                                            id = R.id.station_title;
                                                                            TextView stationTitle = ViewBindings.findChildViewById(rootView, id);
                                                                            if (stationTitle != null) {
                                                                                id = R.id.top_shadow;
                                                                                View topShadow = ViewBindings.findChildViewById(rootView, id);
                                                                                if (topShadow != null) {
                                                                                    // Last lookup; reaching the return below means all
                                                                                    // nineteen IDs were found.
                                                                                    id = R.id.viewpager;
                                                                                    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (viewPager != null) {
                                                                                        // rootView is cast only here, so a
                                                                                        // non-ConstraintLayout root passes every lookup and
                                                                                        // then fails with ClassCastException.
                                                                                        return new FullScreenVehicleTypeTimelineBinding((ConstraintLayout) rootView, backButton
                                                                                                , barrier, bottomCalendarView, bottomText, buttonNext, calDate, calendarSpinner, endTime,
                                                                                                endTimeLayout, errorView, guideLeft, guideRight, recyclerViewCalendar, startTime,
                                                                                                startTimeLayout, stationAddress, stationTitle, topShadow, viewPager);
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
        // For example, if error_view is absent, the lookups for guideLeft and later IDs never run
        // and id is still R.id.error_view, so the message ends with that full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
