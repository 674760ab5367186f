/*
 * Binds the picker bottom sheet, a ConstraintLayout with two NumberPickers, a done button, a title
 * and a guideline. inflate builds it from its layout, optionally attaches it, and passes the root
 * to bind. bind resolves five ids in order and throws NullPointerException naming the first
 * absent. The two pickers, the button and the title are exposed as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PickerBottomSheetFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id datePicker. The ids in this layout are camelCase, unlike the snake_case ids of
   * the other layouts.
   */
  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final Button doneButton;

  /**
   * Filled from id timePicker.
   */
  @NonNull
  public final NumberPicker timePicker;

  /**
   * Filled from id title, a plain TextView.
   */
  @NonNull
  public final TextView title;

  private PickerBottomSheetFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker datePicker, @NonNull Button doneButton, @NonNull Guideline guideline,
      @NonNull NumberPicker timePicker, @NonNull TextView title) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.doneButton = doneButton;
    this.timePicker = timePicker;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the sheet root that bind casts.
    View root = inflater.inflate(R.layout.picker_bottom_sheet_fragment, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerBottomSheetFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if the guideline is absent, datePicker and doneButton have already been found, but
    // id is R.id.guideline at the break, so the message names the guideline.
    missingId: {
      id = R.id.datePicker;
      NumberPicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The guideline is required as well, so removing it from the layout stops the whole binding.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.timePicker;
      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new PickerBottomSheetFragmentBinding((ConstraintLayout) rootView, datePicker,
          doneButton, guideline, timePicker, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
