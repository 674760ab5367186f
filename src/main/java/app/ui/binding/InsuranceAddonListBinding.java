/*
 * Binds the insurance_addon_list_fragment layout: a LinearLayout root with an add-on RecyclerView,
 * a vehicle image and make text, a divider, scroll containers and two included sub-layouts. bind
 * looks up each child by ID in order. For the two includes it immediately builds nested bindings
 * with InsuranceSeatsBinding.bind and AddOnTotalBinding.bind, so a fault inside an include
 * surfaces from those calls. A missing ID makes bind throw with that ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InsuranceAddonListBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * A nested binding over the view with ID addon_amenities; that included layout's children are
   * reached through this object.
   */
  public final InsuranceSeatsBinding addonAmenities;

  public final View addonDetailsDivider;

  /**
   * The root view itself, the same object getRoot returns.
   */
  public final LinearLayout addonContainer;

  public final FrameLayout addonScrollContainer;

  public final AddOnTotalBinding insuranceAddonListBottom;

  public final ImageView pricingDetailsVehicle;

  public final RecyclerView rvAddonList;

  public final TextView tvPricingVehicleMake;

  /**
   * addOnInfoLabel and addonNestedScrollView arrive here without matching fields, yet bind still
   * requires both views to be present.
   */
  private InsuranceAddonListBinding(LinearLayout rootView, TextView addOnInfoLabel,
      InsuranceSeatsBinding addonAmenities, View addonDetailsDivider, LinearLayout addonContainer,
      NestedScrollView addonNestedScrollView, FrameLayout addonScrollContainer,
      AddOnTotalBinding insuranceAddonListBottom, ImageView pricingDetailsVehicle,
      RecyclerView rvAddonList, TextView tvPricingVehicleMake) {
    this.rootView = rootView;
    this.addonAmenities = addonAmenities;
    this.addonDetailsDivider = addonDetailsDivider;
    this.addonContainer = addonContainer;
    this.addonScrollContainer = addonScrollContainer;
    this.insuranceAddonListBottom = insuranceAddonListBottom;
    this.pricingDetailsVehicle = pricingDetailsVehicle;
    this.rvAddonList = rvAddonList;
    this.tvPricingVehicleMake = tvPricingVehicleMake;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static InsuranceAddonListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addOnInfoLabel;
      TextView addOnInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (addOnInfoLabel == null) {
        break missingId;
      }

      id = R.id.addon_amenities;
      // Typed as plain View because it is only handed to the nested bind call.
      View addonAmenities = ViewBindings.findChildViewById(rootView, id);
      if (addonAmenities == null) {
        break missingId;
      }
      // Runs before the remaining lookups. A failure inside the included layout propagates out of
      // this method, and the later IDs are never checked.
      InsuranceSeatsBinding binding_insuranceAddonList = InsuranceSeatsBinding.bind(addonAmenities);

      id = R.id.addon_details_divider;
      View addonDetailsDivider = ViewBindings.findChildViewById(rootView, id);
      if (addonDetailsDivider == null) {
        break missingId;
      }

      // The root doubles as addonContainer. It is cast instead of looked up, and id keeps its
      // previous value.
      LinearLayout addonContainer = (LinearLayout) rootView;

      id = R.id.addonNestedScrollView;
      NestedScrollView addonNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (addonNestedScrollView == null) {
        break missingId;
      }

      id = R.id.addonScrollContainer;
      FrameLayout addonScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (addonScrollContainer == null) {
        break missingId;
      }

      id = R.id.insurance_addon_list_bottom;
      View insuranceAddonListBottom = ViewBindings.findChildViewById(rootView, id);
      if (insuranceAddonListBottom == null) {
        break missingId;
      }
      AddOnTotalBinding binding_insuranceAddonListBottom = AddOnTotalBinding.bind(insuranceAddonListBottom);

      id = R.id.pricing_details_vehicle;
      ImageView pricingDetailsVehicle = ViewBindings.findChildViewById(rootView, id);
      if (pricingDetailsVehicle == null) {
        break missingId;
      }

      id = R.id.rvAddonList;
      RecyclerView rvAddonList = ViewBindings.findChildViewById(rootView, id);
      if (rvAddonList == null) {
        break missingId;
      }

      id = R.id.tv_pricing_vehicle_make;
      TextView tvPricingVehicleMake = ViewBindings.findChildViewById(rootView, id);
      if (tvPricingVehicleMake == null) {
        break missingId;
      }

      // Passes the nested binding objects, not the raw included views, so the fields expose the
      // typed children of each include.
      return new InsuranceAddonListBinding((LinearLayout) rootView, addOnInfoLabel,
          binding_insuranceAddonList, addonDetailsDivider, addonContainer, addonNestedScrollView,
          addonScrollContainer, binding_insuranceAddonListBottom, pricingDetailsVehicle,
          rvAddonList, tvPricingVehicleMake);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static InsuranceAddonListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that root is the layout root bind expects; parent receives it
    // only through the addView below.
    View root = inflater.inflate(R.layout.insurance_addon_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
