/*
 * Binds the rfid_card_address_view layout, a LinearLayout holding a submit button and street,
 * city, state and zip input fields. bind finds all five by ID in order and throws with the first
 * missing one. inflate creates the layout and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.ValidatingEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RfidCardAddressBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ValidatingEditText cityEditText;

  public final ValidatingEditText stateEditText;

  public final ValidatingEditText streetEditText;

  public final ValidatingEditText zipEditText;

  /**
   * buttonSubmit is passed in but no field keeps it, so callers cannot reach the submit button
   * through this binding even though bind requires it.
   */
  private RfidCardAddressBinding(LinearLayout rootView, DebouncingButton buttonSubmit,
      ValidatingEditText cityEditText, ValidatingEditText stateEditText,
      ValidatingEditText streetEditText, ValidatingEditText zipEditText) {
    this.rootView = rootView;
    this.cityEditText = cityEditText;
    this.stateEditText = stateEditText;
    this.streetEditText = streetEditText;
    this.zipEditText = zipEditText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each ID is stored in id before its lookup so the failure path can name it. For example, a
   * missing city field leaves id at R.id.et_rfid_card_address_city after the submit-button lookup
   * succeeded.
   */
  public static RfidCardAddressBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.button_rfid_card_address_submit;
      DebouncingButton buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.et_rfid_card_address_city;
      ValidatingEditText cityEditText = ViewBindings.findChildViewById(rootView, id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.et_rfid_card_address_state;
      ValidatingEditText stateEditText = ViewBindings.findChildViewById(rootView, id);
      if (stateEditText == null) {
        break missingId;
      }

      id = R.id.et_rfid_card_address_street;
      ValidatingEditText streetEditText = ViewBindings.findChildViewById(rootView, id);
      if (streetEditText == null) {
        break missingId;
      }

      id = R.id.et_rfid_card_addresss_zip;
      ValidatingEditText zipEditText = ViewBindings.findChildViewById(rootView, id);
      if (zipEditText == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type fails here with ClassCastException
      // after all five children were found.
      return new RfidCardAddressBinding((LinearLayout) rootView, buttonSubmit, cityEditText,
          stateEditText, streetEditText, zipEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RfidCardAddressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rfid_card_address_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
