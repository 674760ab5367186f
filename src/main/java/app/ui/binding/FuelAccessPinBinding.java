/*
 * Gives typed access to the fuel access PIN view. inflate builds
 * R.layout.view_station_fuel_access_pin, and bind resolves eight child ids under the root in a
 * fixed order. Every view bind finds is kept as a public field: the divider, the fuel card
 * RecyclerView and six text views, with the ConstraintLayout root returned by getRoot. The first
 * id that cannot be found makes bind throw a NullPointerException naming it, and no binding is
 * created.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class FuelAccessPinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView fuelCardsList;

  @NonNull
  public final TextView codeHeaderText;

  @NonNull
  public final TextView codeHeaderDescText;

  @NonNull
  public final TextView codeReloadText;

  @NonNull
  public final TextView driverPinText;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView parkingCodeText;

  /**
   * Stores each argument unchanged; unlike the other constructors in these bindings, it drops none
   * of the views it receives.
   */
  private FuelAccessPinBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
      @NonNull RecyclerView fuelCardsList, @NonNull TextView codeHeaderText,
      @NonNull TextView codeHeaderDescText, @NonNull TextView codeReloadText,
      @NonNull TextView driverPinText, @NonNull TextView loadingText,
      @NonNull TextView parkingCodeText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.fuelCardsList = fuelCardsList;
    this.codeHeaderText = codeHeaderText;
    this.codeHeaderDescText = codeHeaderDescText;
    this.codeReloadText = codeReloadText;
    this.driverPinText = driverPinText;
    this.loadingText = loadingText;
    this.parkingCodeText = parkingCodeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run from divider_view to text_view_parking_code, and this order decides which id is
   * reported when several are missing. For example, if text_view_code_reload and text_view_loading
   * are both absent, only text_view_code_reload is named.
   */
  @NonNull
  public static FuelAccessPinBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.recycle_view_fuel_cards;
      RecyclerView fuelCardsList = ViewBindings.findChildViewById(rootView, id);
      if (fuelCardsList == null) {
        break missingId;
      }

      id = R.id.text_view_code_header;
      TextView codeHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (codeHeaderText == null) {
        break missingId;
      }

      id = R.id.text_view_code_header_desc;
      TextView codeHeaderDescText = ViewBindings.findChildViewById(rootView, id);
      if (codeHeaderDescText == null) {
        break missingId;
      }

      id = R.id.text_view_code_reload;
      TextView codeReloadText = ViewBindings.findChildViewById(rootView, id);
      if (codeReloadText == null) {
        break missingId;
      }

      id = R.id.text_view_driver_pin;
      TextView driverPinText = ViewBindings.findChildViewById(rootView, id);
      if (driverPinText == null) {
        break missingId;
      }

      id = R.id.text_view_loading;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.text_view_parking_code;
      TextView parkingCodeText = ViewBindings.findChildViewById(rootView, id);
      if (parkingCodeText == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout comes last, so a wrong root type fails with
      // ClassCastException only when all eight children exist.
      return new FuelAccessPinBinding((ConstraintLayout) rootView, dividerView, fuelCardsList,
          codeHeaderText, codeHeaderDescText, codeReloadText, driverPinText, loadingText,
          parkingCodeText);
    }
    // getResourceName gives the id's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FuelAccessPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets its own root. Attaching with attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_station_fuel_access_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
