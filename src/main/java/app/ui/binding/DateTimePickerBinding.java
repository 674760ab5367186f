/*
 * Binds a date-and-time picker layout. bind finds two NumberPickers, a done TextView and a
 * guideline under the given root and wraps them, with the root, in an immutable holder. Callers
 * inflate the layout themselves and pass its root. Lookups run in a fixed order, and the first
 * missing ID ends binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class DateTimePickerBinding implements ViewBinding {
  /**
   * Kept as a plain View, so the root may be any layout type; only the children are cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final NumberPicker timePicker;

  private DateTimePickerBinding(@NonNull View rootView, @NonNull NumberPicker datePicker,
      @NonNull TextView doneButton, @NonNull Guideline guideline,
      @NonNull NumberPicker timePicker) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.doneButton = doneButton;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    // id is assigned only on a path that breaks out of the block, so it is always set when the
    // throw below runs.
    int id;
    missingId: {
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, R.id.datePicker);
      if (datePicker == null) {
        // For example, if datePicker is absent the method stops here and reports that ID without
        // looking up the other three.
        id = R.id.datePicker;
        break missingId;
      }

      TextView doneButton = ViewBindings.findChildViewById(rootView, R.id.doneButton);
      if (doneButton == null) {
        id = R.id.doneButton;
        break missingId;
      }

      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);
      if (guideline == null) {
        id = R.id.guideline;
        break missingId;
      }

      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, R.id.timePicker);
      if (timePicker == null) {
        id = R.id.timePicker;
        break missingId;
      }

      return new DateTimePickerBinding(rootView, datePicker, doneButton, guideline, timePicker);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message identifies
    // which view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
