/*
 * Binds the station-selection screen: a ConstraintLayout root with the station list, search and
 * location inputs, action buttons, bottom-sheet views and several included sub-layouts. inflate
 * builds the tree from R.layout.fragment_station_based_rentals and passes it to bind, which looks
 * up every required id in a fixed order, wraps each included layout in its own binding class, and
 * then calls the private constructor once. The object only holds final references set in that
 * constructor. Any missing id aborts with a NullPointerException naming that id, so a layout edit
 * that drops or renames a view breaks bind at runtime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.DriverLicenseUpdateView;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class FragmentStationSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aBStationInfo;

  @NonNull
  public final TextView aBStationInfoText;

  /**
   * Typed as plain View, so callers must cast to reach subtype methods; the same holds for the
   * other View-typed fields.
   */
  @NonNull
  public final View bottomDividerImage;

  /**
   * The declared type sets the implicit cast in bind, so the layout must use this button class at
   * this id or bind throws ClassCastException.
   */
  @NonNull
  public final MaterialDebouncingButton buttonReserveVehicle;

  @NonNull
  public final DebouncingButton buttonReservedHome;

  @NonNull
  public final DebouncingButton buttonSelectScheduledRental;

  @NonNull
  public final DebouncingButton buttonShowAvailableVehicles;

  @NonNull
  public final TextInputLayout containerLocation;

  @NonNull
  public final DriverLicenseUpdateView driverLicenseUpdateView;

  @NonNull
  public final TextInputEditText etLocation;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final ImageView ivGps;

  /**
   * Nested binding for the included drive-now layout; its own fields give typed access to that
   * sub-tree.
   */
  @NonNull
  public final DriveNowBinding layoutDriveNow;

  /**
   * Nested binding built from the view found under layout_od_sr_switch.
   */
  @NonNull
  public final LayoutOdSrSwitchBinding layoutOdSrSwitch;

  @NonNull
  public final RelativeLayout layoutPaymentSwitch;

  /**
   * Nested binding built from the view found under layout_reserved.
   */
  @NonNull
  public final LayoutReservedBinding layoutReserved;

  /**
   * Nested binding for the included date-time selector, found under layout_times.
   */
  @NonNull
  public final DateTimeSelectorLayoutBinding layoutTimes;

  /**
   * Nested binding built from the view found under layout_vehicles.
   */
  @NonNull
  public final LayoutVehiclesBinding layoutVehicles;

  @NonNull
  public final NestedScrollView nestedScrollViewStationBottomsheet;

  /**
   * Filled from the view with id reserve_default_payment_card_view, not from an id matching the
   * field name.
   */
  @NonNull
  public final DefaultPaymentCardBinding viewPaymentCard;

  @NonNull
  public final TextView srVehicleInfo;

  @NonNull
  public final FrameLayout stationBottomSheet;

  @NonNull
  public final RecyclerView stationList;

  @NonNull
  public final View topDividerImage;

  @NonNull
  public final View topShadowImage;

  @NonNull
  public final TextView tvEmptyStationList;

  @NonNull
  public final View viewPullIndicator;

  /**
   * This field and the five after it are bound as plain View and are checked last in bind.
   */
  @NonNull
  public final View bottomSheetToggleButton;

  @NonNull
  public final View searchBar;

  @NonNull
  public final View closeButton;

  @NonNull
  public final View confirmButton;

  @NonNull
  public final View stationDetails;

  @NonNull
  public final View srRentalLayoutBottomSheet;

  /**
   * Called only from bind, after every lookup succeeded; arguments arrive in bind's lookup order,
   * and rootView and stationBasedRentalsLayout are the same object.
   */
  private FragmentStationSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aBStationInfo, @NonNull TextView aBStationInfoPricingText,
      @NonNull TextView aBStationInfoText, @NonNull View bottomDividerImage,
      @NonNull MaterialDebouncingButton buttonReserveVehicle,
      @NonNull DebouncingButton buttonReservedHome,
      @NonNull DebouncingButton buttonSelectScheduledRental,
      @NonNull DebouncingButton buttonShowAvailableVehicles,
      @NonNull TextInputLayout containerLocation,
      @NonNull DriverLicenseUpdateView driverLicenseUpdateView, @NonNull TextInputEditText etLocation,
      @NonNull LinearLayout headerView, @NonNull ImageView ivGps,
      @NonNull RelativeLayout layoutCarsharingFragmentsContainer,
      @NonNull DriveNowBinding layoutDriveNow, @NonNull LayoutOdSrSwitchBinding layoutOdSrSwitch,
      @NonNull RelativeLayout layoutPaymentSwitch, @NonNull LayoutReservedBinding layoutReserved,
      @NonNull DateTimeSelectorLayoutBinding layoutTimes,
      @NonNull LayoutVehiclesBinding layoutVehicles,
      @NonNull NestedScrollView nestedScrollViewStationBottomsheet,
      @NonNull DefaultPaymentCardBinding viewPaymentCard,
      @NonNull TextView srVehicleInfo, @NonNull FrameLayout stationBottomSheet,
      @NonNull RecyclerView stationList, @NonNull ConstraintLayout stationBasedRentalsLayout,
      @NonNull View topDividerImage, @NonNull View topShadowImage,
      @NonNull TextView tvEmptyStationList, @NonNull View viewPullIndicator,
      @NonNull View bottomSheetToggleButton, @NonNull View searchBar, @NonNull View closeButton, @NonNull View confirmButton, @NonNull View stationDetails, @NonNull View srRentalLayoutBottomSheet) {
    // Assignment order has no effect here; each final field is set exactly once.
    this.rootView = rootView;
    this.aBStationInfo = aBStationInfo;
    this.bottomSheetToggleButton = bottomSheetToggleButton;
    this.searchBar = searchBar;
    this.closeButton = closeButton;
    this.confirmButton = confirmButton;
    this.stationDetails = stationDetails;
    this.srRentalLayoutBottomSheet = srRentalLayoutBottomSheet;
    this.aBStationInfoText = aBStationInfoText;
    this.bottomDividerImage = bottomDividerImage;
    this.buttonReserveVehicle = buttonReserveVehicle;
    this.buttonReservedHome = buttonReservedHome;
    this.buttonSelectScheduledRental = buttonSelectScheduledRental;
    this.buttonShowAvailableVehicles = buttonShowAvailableVehicles;
    this.containerLocation = containerLocation;
    this.driverLicenseUpdateView = driverLicenseUpdateView;
    this.etLocation = etLocation;
    this.headerView = headerView;
    this.ivGps = ivGps;
    this.layoutDriveNow = layoutDriveNow;
    this.layoutOdSrSwitch = layoutOdSrSwitch;
    this.layoutPaymentSwitch = layoutPaymentSwitch;
    this.layoutReserved = layoutReserved;
    this.layoutTimes = layoutTimes;
    this.layoutVehicles = layoutVehicles;
    this.nestedScrollViewStationBottomsheet = nestedScrollViewStationBottomsheet;
    this.viewPaymentCard = viewPaymentCard;
    this.srVehicleInfo = srVehicleInfo;
    this.stationBottomSheet = stationBottomSheet;
    this.stationList = stationList;
    this.topDividerImage = topDividerImage;
    this.topShadowImage = topShadowImage;
    this.tvEmptyStationList = tvEmptyStationList;
    this.viewPullIndicator = viewPullIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout parameters while keeping the inflated root as the return
    // value; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_station_based_rentals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStationSelectionBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so the shared error path reports the first missing view;
    // once one fails, the later ids are never checked.
    int id;
    missingId: {
      // Lookups run in a fixed order. For example, if header_view is missing, the eleven lookups
      // before it succeeded, id holds R.id.header_view, and the message names that id.
      id = R.id.a_b_station_info;
      LinearLayout aBStationInfo = ViewBindings.findChildViewById(rootView, id);
      if (aBStationInfo == null) {
        break missingId;
      }

      id = R.id.a_b_station_info_pricing_text;
      TextView aBStationInfoPricingText = ViewBindings.findChildViewById(rootView, id);
      if (aBStationInfoPricingText == null) {
        break missingId;
      }

      id = R.id.a_b_station_info_text;
      TextView aBStationInfoText = ViewBindings.findChildViewById(rootView, id);
      if (aBStationInfoText == null) {
        break missingId;
      }

      id = R.id.bottom_divider_image;
      View bottomDividerImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerImage == null) {
        break missingId;
      }

      id = R.id.button_reserve_vehicle;
      // findChildViewById infers its return type from this variable, so a view of another class at
      // this id throws ClassCastException on assignment, before the null check.
      MaterialDebouncingButton buttonReserveVehicle = ViewBindings.findChildViewById(rootView, id);
      if (buttonReserveVehicle == null) {
        break missingId;
      }

      id = R.id.button_reserved_home;
      DebouncingButton buttonReservedHome = ViewBindings.findChildViewById(rootView, id);
      if (buttonReservedHome == null) {
        break missingId;
      }

      id = R.id.button_select_scheduled_rental;
      DebouncingButton buttonSelectScheduledRental = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectScheduledRental == null) {
        break missingId;
      }

      id = R.id.button_show_available_vehicles;
      DebouncingButton buttonShowAvailableVehicles = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowAvailableVehicles == null) {
        break missingId;
      }

      id = R.id.container_location;
      TextInputLayout containerLocation = ViewBindings.findChildViewById(rootView, id);
      if (containerLocation == null) {
        break missingId;
      }

      id = R.id.driver_license_update_view;
      DriverLicenseUpdateView driverLicenseUpdateView = ViewBindings.findChildViewById(rootView, id);
      if (driverLicenseUpdateView == null) {
        break missingId;
      }

      id = R.id.et_location;
      TextInputEditText etLocation = ViewBindings.findChildViewById(rootView, id);
      if (etLocation == null) {
        break missingId;
      }

      id = R.id.header_view;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.ivGps;
      ImageView ivGps = ViewBindings.findChildViewById(rootView, id);
      if (ivGps == null) {
        break missingId;
      }

      id = R.id.layout_carsharing_fragments_container;
      RelativeLayout layoutCarsharingFragmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutCarsharingFragmentsContainer == null) {
        break missingId;
      }

      id = R.id.layout_drive_now;
      // Included layouts are first found as plain View under the include's id, then wrapped by
      // their binding class's bind.
      View layoutDriveNow = ViewBindings.findChildViewById(rootView, id);
      if (layoutDriveNow == null) {
        break missingId;
      }
      // The nested bind runs only after the include itself is known to exist, so a missing include
      // is reported under layout_drive_now.
      DriveNowBinding binding_layoutDriveNow = DriveNowBinding.bind(layoutDriveNow);

      id = R.id.layout_od_sr_switch;
      View layoutOdSrSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutOdSrSwitch == null) {
        break missingId;
      }
      LayoutOdSrSwitchBinding binding_layoutOdSrSwitch = LayoutOdSrSwitchBinding.bind(layoutOdSrSwitch);

      id = R.id.layout_payment_switch;
      RelativeLayout layoutPaymentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentSwitch == null) {
        break missingId;
      }

      id = R.id.layout_reserved;
      View layoutReserved = ViewBindings.findChildViewById(rootView, id);
      if (layoutReserved == null) {
        break missingId;
      }
      LayoutReservedBinding binding_layoutReserved = LayoutReservedBinding.bind(layoutReserved);

      id = R.id.layout_times;
      View layoutTimes = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimes == null) {
        break missingId;
      }
      DateTimeSelectorLayoutBinding binding_layoutTimes = DateTimeSelectorLayoutBinding.bind(layoutTimes);

      id = R.id.layout_vehicles;
      View layoutVehicles = ViewBindings.findChildViewById(rootView, id);
      if (layoutVehicles == null) {
        break missingId;
      }
      LayoutVehiclesBinding binding_layoutVehicles = LayoutVehiclesBinding.bind(layoutVehicles);

      id = R.id.nestedScrollViewStationBottomsheet;
      NestedScrollView nestedScrollViewStationBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewStationBottomsheet == null) {
        break missingId;
      }

      id = R.id.reserve_default_payment_card_view;
      // The payment card include is looked up under reserve_default_payment_card_view and wrapped
      // as viewPaymentCard.
      View viewPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentCard == null) {
        break missingId;
      }
      DefaultPaymentCardBinding binding_viewPaymentCard = DefaultPaymentCardBinding.bind(viewPaymentCard);

      id = R.id.sr_vehicle_info;
      TextView srVehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (srVehicleInfo == null) {
        break missingId;
      }

      id = R.id.stationBottomSheet;
      FrameLayout stationBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (stationBottomSheet == null) {
        break missingId;
      }

      id = R.id.station_list;
      RecyclerView stationList = ViewBindings.findChildViewById(rootView, id);
      if (stationList == null) {
        break missingId;
      }

      // The root is cast only here, after the earlier lookups. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException only once all those ids are
      // present. The same reference fills both the rootView and stationBasedRentalsLayout
      // arguments.
      ConstraintLayout stationBasedRentalsLayout = (ConstraintLayout) rootView;

      id = R.id.top_divider_image;
      View topDividerImage = ViewBindings.findChildViewById(rootView, id);
      if (topDividerImage == null) {
        break missingId;
      }

      id = R.id.top_shadow_image;
      View topShadowImage = ViewBindings.findChildViewById(rootView, id);
      if (topShadowImage == null) {
        break missingId;
      }

      id = R.id.tv_empty_station_list;
      TextView tvEmptyStationList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStationList == null) {
        break missingId;
      }

      id = R.id.view_pull_indicator;
      View viewPullIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPullIndicator == null) {
        break missingId;
      }

      // The last six ids are bound as plain View with no subtype cast.
      id = R.id.bottom_sheet_toggle_button;
      View bottomSheetToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetToggleButton == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // confirm_button and close_button also appear in other bindings with narrower types; each
      // binding casts by its own declared type.
      View confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.station_details;
      View stationDetails = ViewBindings.findChildViewById(rootView, id);
      if (stationDetails == null) {
        break missingId;
      }

      id = R.id.sr_rental_layout_bottom_sheet;
      View srRentalLayoutBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (srRentalLayoutBottomSheet == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order exactly; many share the type View
      // or TextView, so a swap would compile yet bind the wrong view.
      return new FragmentStationSelectionBinding(stationBasedRentalsLayout, aBStationInfo,
          aBStationInfoPricingText, aBStationInfoText, bottomDividerImage, buttonReserveVehicle,
          buttonReservedHome, buttonSelectScheduledRental, buttonShowAvailableVehicles,
          containerLocation, driverLicenseUpdateView, etLocation, headerView, ivGps,
          layoutCarsharingFragmentsContainer, binding_layoutDriveNow, binding_layoutOdSrSwitch,
          layoutPaymentSwitch, binding_layoutReserved, binding_layoutTimes, binding_layoutVehicles,
          nestedScrollViewStationBottomsheet, binding_viewPaymentCard, srVehicleInfo,
          stationBottomSheet, stationList, stationBasedRentalsLayout, topDividerImage,
          topShadowImage, tvEmptyStationList, viewPullIndicator,
          bottomSheetToggleButton, searchBar, closeButton, confirmButton, stationDetails, srRentalLayoutBottomSheet);
    }
    // getResourceName turns the failing numeric id into its "package:id/name" form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
