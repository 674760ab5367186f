/*
 * Wraps an already-inflated layout whose root must be a LinearLayout, finding each child view it
 * needs by resource id and keeping it as a typed final field. The only way to get an instance is
 * the static bind method, because the constructor is private; callers pass in the root of a layout
 * inflated elsewhere. Lookups run in a fixed order, and the first id that finds nothing stops the
 * search and raises a NullPointerException naming that id. A binding that is returned therefore
 * holds a non-null reference in every field, and getRoot gives back the same root view that bind
 * received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are immutable holders: every field is final and is set once in the constructor, so a
 * binding never follows later changes to the view tree, such as a child being removed or replaced
 * after bind ran.
 */
public final class DateTimeSelectorLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so the ViewBinding contract's typed root is the
   * single way callers reach the top view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is a child found under the root by a matching resource id, and its declared
   * class is the type the lookup in bind was assigned to.
   */
  @NonNull
  public final RelativeLayout containerCity;

  @NonNull
  public final LinearLayout containerDatetimePickers;

  @NonNull
  public final LinearLayout containerEndNumberPickers;

  @NonNull
  public final RelativeLayout containerPickerCity;

  @NonNull
  public final RelativeLayout containerPickerStations;

  @NonNull
  public final LinearLayout containerStartNumberPickers;

  @NonNull
  public final RelativeLayout containerStation;

  @NonNull
  public final LinearLayout containerTimes;

  /**
   * The four text fields share the TextInputEditText type, so callers can read or set their text
   * and focus directly without casting.
   */
  @NonNull
  public final TextInputEditText etCity;

  @NonNull
  public final TextInputEditText etEndTime;

  @NonNull
  public final TextInputEditText etStartTime;

  @NonNull
  public final TextInputEditText etStation;

  @NonNull
  public final ImageView imgStationDownArrow;

  /**
   * Six NumberPicker fields are found by separate ids, so each picker keeps its own range and
   * value; nothing in this class links the start and end pickers together.
   */
  @NonNull
  public final NumberPicker pickerCity;

  @NonNull
  public final NumberPicker pickerEndDate;

  @NonNull
  public final NumberPicker pickerEndTime;

  @NonNull
  public final NumberPicker pickerStartDate;

  @NonNull
  public final NumberPicker pickerStartTime;

  @NonNull
  public final NumberPicker pickerStations;

  @NonNull
  public final TextInputLayout textInputLayoutEndTime;

  @NonNull
  public final TextInputLayout textInputLayoutStartTime;

  @NonNull
  public final TextView tvSelectTime;

  /**
   * The fields from here down are typed as plain View, so bind accepts any widget class under
   * these ids, and callers must cast before using widget-specific methods.
   */
  @NonNull
  public final View cityDropdownArrow;

  @NonNull
  public final View containerStartDateTime;

  @NonNull
  public final View containerTimesSummary;

  @NonNull
  public final View endDateContainer;

  @NonNull
  public final View etEndDate;

  @NonNull
  public final View etEndTimeContainer;

  @NonNull
  public final View etStartDate;

  @NonNull
  public final View etStartTimeContainer;

  @NonNull
  public final View locationEditText;

  @NonNull
  public final View marketSpinner;

  /**
   * Arguments are positional and many share a type, for example eight container layouts and six
   * pickers, so passing two same-typed views in swapped order would still compile and quietly bind
   * the wrong widgets.
   */
  private DateTimeSelectorLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout containerCity, @NonNull LinearLayout containerDatetimePickers,
      @NonNull LinearLayout containerEndNumberPickers, @NonNull RelativeLayout containerPickerCity,
      @NonNull RelativeLayout containerPickerStations,
      @NonNull LinearLayout containerStartNumberPickers, @NonNull RelativeLayout containerStation,
      @NonNull LinearLayout containerTimes, @NonNull TextInputEditText etCity,
      @NonNull TextInputEditText etEndTime, @NonNull TextInputEditText etStartTime,
      @NonNull TextInputEditText etStation, @NonNull ImageView imgStationDownArrow,
      @NonNull NumberPicker pickerCity, @NonNull NumberPicker pickerEndDate,
      @NonNull NumberPicker pickerEndTime, @NonNull NumberPicker pickerStartDate,
      @NonNull NumberPicker pickerStartTime, @NonNull NumberPicker pickerStations,
      @NonNull TextInputLayout textInputLayoutEndTime,
      @NonNull TextInputLayout textInputLayoutStartTime, @NonNull TextView tvSelectTime, @NonNull View cityDropdownArrow, @NonNull View containerStartDateTime, @NonNull View containerTimesSummary, @NonNull View endDateContainer, @NonNull View etEndDate, @NonNull View etEndTimeContainer, @NonNull View etStartDate, @NonNull View etStartTimeContainer, @NonNull View locationEditText, @NonNull View marketSpinner) {
    // The assignments mirror the parameter order one for one; a field added to the class needs a
    // parameter here, an assignment, and a matching lookup and argument in bind.
    this.rootView = rootView;
    this.containerCity = containerCity;
    this.containerDatetimePickers = containerDatetimePickers;
    this.containerEndNumberPickers = containerEndNumberPickers;
    this.containerPickerCity = containerPickerCity;
    this.containerPickerStations = containerPickerStations;
    this.containerStartNumberPickers = containerStartNumberPickers;
    this.containerStation = containerStation;
    this.containerTimes = containerTimes;
    this.etCity = etCity;
    this.etEndTime = etEndTime;
    this.etStartTime = etStartTime;
    this.etStation = etStation;
    this.imgStationDownArrow = imgStationDownArrow;
    this.pickerCity = pickerCity;
    this.pickerEndDate = pickerEndDate;
    this.pickerEndTime = pickerEndTime;
    this.pickerStartDate = pickerStartDate;
    this.pickerStartTime = pickerStartTime;
    this.pickerStations = pickerStations;
    this.textInputLayoutEndTime = textInputLayoutEndTime;
    this.textInputLayoutStartTime = textInputLayoutStartTime;
    this.tvSelectTime = tvSelectTime;
    this.cityDropdownArrow = cityDropdownArrow;
    this.containerStartDateTime = containerStartDateTime;
    this.containerTimesSummary = containerTimesSummary;
    this.endDateContainer = endDateContainer;
    this.etEndDate = etEndDate;
    this.etEndTimeContainer = etEndTimeContainer;
    this.etStartDate = etStartDate;
    this.etStartTimeContainer = etStartTimeContainer;
    this.locationEditText = locationEditText;
    this.marketSpinner = marketSpinner;
  }

  /**
   * Returns the exact view object that was handed to bind, narrowed to LinearLayout by the cast
   * made there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up all 32 child ids one after another, then builds the binding only if every lookup
   * found a view; the order of the lookups decides which id is reported when more than one is
   * absent.
   */
  @NonNull
  public static DateTimeSelectorLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so it keeps the id of the failing lookup after a break
    // jumps past the return.
    int id;
    // The labelled block lets any null check leave all remaining lookups at once and fall through
    // to the shared error path below, instead of repeating a throw after each lookup.
    missingId: {
      // ViewBindings.findChildViewById searches the descendants of the root, not the root itself,
      // so these ids have to sit on child views.
      id = R.id.container_city;
      RelativeLayout containerCity = ViewBindings.findChildViewById(rootView, id);
      // A missing view ends the block here; containerCity goes first, so if both it and a later id
      // are absent, only container_city appears in the message.
      if (containerCity == null) {
        break missingId;
      }
  
      id = R.id.container_datetime_pickers;
      LinearLayout containerDatetimePickers = ViewBindings.findChildViewById(rootView, id);
      if (containerDatetimePickers == null) {
        break missingId;
      }
  
      id = R.id.container_end_number_pickers;
      LinearLayout containerEndNumberPickers = ViewBindings.findChildViewById(rootView, id);
      if (containerEndNumberPickers == null) {
        break missingId;
      }
  
      id = R.id.container_picker_city;
      RelativeLayout containerPickerCity = ViewBindings.findChildViewById(rootView, id);
      if (containerPickerCity == null) {
        break missingId;
      }
  
      id = R.id.container_picker_stations;
      RelativeLayout containerPickerStations = ViewBindings.findChildViewById(rootView, id);
      if (containerPickerStations == null) {
        break missingId;
      }
  
      id = R.id.container_start_number_pickers;
      LinearLayout containerStartNumberPickers = ViewBindings.findChildViewById(rootView, id);
      if (containerStartNumberPickers == null) {
        break missingId;
      }
  
      id = R.id.container_station;
      RelativeLayout containerStation = ViewBindings.findChildViewById(rootView, id);
      if (containerStation == null) {
        break missingId;
      }
  
      id = R.id.container_times;
      LinearLayout containerTimes = ViewBindings.findChildViewById(rootView, id);
      if (containerTimes == null) {
        break missingId;
      }
  
      // The generic return type is inferred from this assignment, so a view that exists under the
      // id but is not a TextInputEditText throws ClassCastException here rather than breaking out
      // as missing.
      id = R.id.et_city;
      TextInputEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }
  
      id = R.id.et_end_time;
      TextInputEditText etEndTime = ViewBindings.findChildViewById(rootView, id);
      if (etEndTime == null) {
        break missingId;
      }
  
      id = R.id.et_start_time;
      TextInputEditText etStartTime = ViewBindings.findChildViewById(rootView, id);
      if (etStartTime == null) {
        break missingId;
      }
  
      id = R.id.et_station;
      TextInputEditText etStation = ViewBindings.findChildViewById(rootView, id);
      if (etStation == null) {
        break missingId;
      }
  
      id = R.id.img_station_down_arrow;
      ImageView imgStationDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgStationDownArrow == null) {
        break missingId;
      }
  
      id = R.id.picker_city;
      NumberPicker pickerCity = ViewBindings.findChildViewById(rootView, id);
      if (pickerCity == null) {
        break missingId;
      }
  
      id = R.id.picker_end_date;
      NumberPicker pickerEndDate = ViewBindings.findChildViewById(rootView, id);
      if (pickerEndDate == null) {
        break missingId;
      }
  
      id = R.id.picker_end_time;
      NumberPicker pickerEndTime = ViewBindings.findChildViewById(rootView, id);
      if (pickerEndTime == null) {
        break missingId;
      }
  
      id = R.id.picker_start_date;
      NumberPicker pickerStartDate = ViewBindings.findChildViewById(rootView, id);
      if (pickerStartDate == null) {
        break missingId;
      }
  
      id = R.id.picker_start_time;
      NumberPicker pickerStartTime = ViewBindings.findChildViewById(rootView, id);
      if (pickerStartTime == null) {
        break missingId;
      }
  
      id = R.id.picker_stations;
      NumberPicker pickerStations = ViewBindings.findChildViewById(rootView, id);
      if (pickerStations == null) {
        break missingId;
      }
  
      id = R.id.text_input_layout_end_time;
      TextInputLayout textInputLayoutEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutEndTime == null) {
        break missingId;
      }
  
      id = R.id.text_input_layout_start_time;
      TextInputLayout textInputLayoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutStartTime == null) {
        break missingId;
      }
  
      id = R.id.tv_select_time;
      TextView tvSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTime == null) {
        break missingId;
      }
  
      // For View-typed locals like this one, any widget with the id passes; the only case that
      // fails is when no view carries the id.
      id = R.id.city_dropdown_arrow;
      View cityDropdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (cityDropdownArrow == null) {
        break missingId;
      }

      id = R.id.container_start_date_time;
      View containerStartDateTime = ViewBindings.findChildViewById(rootView, id);
      if (containerStartDateTime == null) {
        break missingId;
      }

      id = R.id.container_times_summary;
      View containerTimesSummary = ViewBindings.findChildViewById(rootView, id);
      if (containerTimesSummary == null) {
        break missingId;
      }

      id = R.id.end_date_container;
      View endDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (endDateContainer == null) {
        break missingId;
      }

      id = R.id.et_end_date;
      View etEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.et_end_time_container;
      View etEndTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (etEndTimeContainer == null) {
        break missingId;
      }

      id = R.id.et_start_date;
      View etStartDate = ViewBindings.findChildViewById(rootView, id);
      if (etStartDate == null) {
        break missingId;
      }

      id = R.id.et_start_time_container;
      View etStartTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (etStartTimeContainer == null) {
        break missingId;
      }

      id = R.id.location_edit_text;
      View locationEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.market_spinner;
      View marketSpinner = ViewBindings.findChildViewById(rootView, id);
      if (marketSpinner == null) {
        break missingId;
      }

      // Reached only when all 32 lookups succeeded; the cast throws ClassCastException if the view
      // passed to bind is not a LinearLayout, even though every child was found.
      return new DateTimeSelectorLayoutBinding((LinearLayout) rootView, containerCity,
          containerDatetimePickers, containerEndNumberPickers, containerPickerCity,
          containerPickerStations, containerStartNumberPickers, containerStation, containerTimes,
          etCity, etEndTime, etStartTime, etStation, imgStationDownArrow, pickerCity,
          pickerEndDate, pickerEndTime, pickerStartDate, pickerStartTime, pickerStations,
          textInputLayoutEndTime, textInputLayoutStartTime, tvSelectTime,
          cityDropdownArrow, containerStartDateTime, containerTimesSummary, endDateContainer, etEndDate, etEndTimeContainer, etStartDate, etStartTimeContainer, locationEditText, marketSpinner);
    }
    // Turns the numeric id from the failed lookup into its resource name, such as a
    // package-qualified entry ending in id/picker_city when that picker is absent, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so callers never get a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
