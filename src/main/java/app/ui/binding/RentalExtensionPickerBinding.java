package app.ui.binding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

/** The rental extension screen's end day and time wheel with its edit button (in layout rental_extension). */
public final class RentalExtensionPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final TextView scheduledRentalEndTimeEdit;

  @NonNull
  public final NumberPicker timePicker;

  private RentalExtensionPickerBinding(@NonNull View rootView, @NonNull NumberPicker datePicker,
      @NonNull TextView scheduledRentalEndTimeEdit, @NonNull NumberPicker timePicker) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.scheduledRentalEndTimeEdit = scheduledRentalEndTimeEdit;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RentalExtensionPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.datePicker;
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.scheduled_rental_end_time_edit;
      TextView scheduledRentalEndTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRentalEndTimeEdit == null) {
        break missingId;
      }

      id = R.id.timePicker;
      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      return new RentalExtensionPickerBinding(rootView, datePicker, scheduledRentalEndTimeEdit, timePicker);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
