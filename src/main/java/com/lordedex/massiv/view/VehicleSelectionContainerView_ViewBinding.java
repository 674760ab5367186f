/*
 * Binds VehicleSelectionContainerView's fields by resource id and wires five views to the target's
 * click methods through ButterKnife's DebouncingOnClickListener. A view with a click method is
 * looked up once as a plain View, so the same view both fills the field (cast where the field is
 * typed) and receives the listener. These five clickable views are also kept here, because unbind
 * nulls the target's fields first and still needs the views to remove the listeners. unbind may
 * run only once; a second call throws.
 */
package com.lordedex.massiv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gigcarshare.R;

public class VehicleSelectionContainerView_ViewBinding implements Unbinder {
  private VehicleSelectionContainerView target;

  /**
   * Held only so unbind can remove this view's click listener after the target's fields are
   * cleared.
   */
  private View viewReserve;

  private View viewSecondaryButton;

  private View viewPendingVerification;

  private View viewScheduleSwitch;

  private View viewDefaultPaymentCard;

  public VehicleSelectionContainerView_ViewBinding(final VehicleSelectionContainerView target,
      View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click handler.
    View view;
    target.recyclerVehicleTypes = Utils.findRequiredViewAsType(source, R.id.recycler_vehicle_type_scroller, "field 'recyclerVehicleTypes'", SmoothScrollHorizontalRecyclerView.class);
    target.recyclerVehicleList = Utils.findRequiredViewAsType(source, R.id.recycler_vehicle_selector, "field 'recyclerVehicleList'", SmoothScrollHorizontalRecyclerView.class);
    target.driverLicenseUpdateView = Utils.findRequiredViewAsType(source, R.id.driver_license_update_view, "field 'driverLicenseUpdateView'", DriverLicenseUpdateView.class);
    target.ivNoVehicles = Utils.findRequiredView(source, R.id.iv_no_available_vehicles_image, "field 'ivNoVehicles'");
    target.tvNoVehicles = Utils.findRequiredView(source, R.id.tv_no_available_vehicles, "field 'tvNoVehicles'");
    // The message names both the field and the method, since a missing view would leave both
    // unbound.
    view = Utils.findRequiredView(source, R.id.btn_reserve, "field 'buttonReserve' and method 'reserveClicked'");
    // castView throws when the view is not a MaterialDebouncingButton.
    target.buttonReserve = Utils.castView(view, R.id.btn_reserve, "field 'buttonReserve'", MaterialDebouncingButton.class);
    viewReserve = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reserveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.secondary_vehicle_selection_button, "field 'secondaryButton' and method 'secondaryVehicleSelectionButtonClicked'");
    // castView throws when the view is not a DebouncingButton.
    target.secondaryButton = Utils.castView(view, R.id.secondary_vehicle_selection_button, "field 'secondaryButton'", DebouncingButton.class);
    viewSecondaryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.secondaryVehicleSelectionButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_pending_verification, "field 'pendingVerificationLayout' and method 'onVerificationPendingClick'");
    target.pendingVerificationLayout = Utils.castView(view, R.id.view_pending_verification, "field 'pendingVerificationLayout'", LinearLayout.class);
    viewPendingVerification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVerificationPendingClick();
      }
    });
    target.reserveLayout = Utils.findRequiredViewAsType(source, R.id.reserve_layout, "field 'reserveLayout'", LinearLayout.class);
    target.defaultPaymentCardIcon = Utils.findRequiredViewAsType(source, R.id.default_payment_card_icon, "field 'defaultPaymentCardIcon'", ImageView.class);
    target.defaultPaymentCardText = Utils.findRequiredViewAsType(source, R.id.default_payment_card_text, "field 'defaultPaymentCardText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_od_sr_switch, "field 'layoutScheduleReserve' and method 'scheduleClicked'");
    // Stored as a plain View, so no cast is needed.
    target.layoutScheduleReserve = view;
    viewScheduleSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scheduleClicked();
      }
    });
    target.layoutSchedule = Utils.findRequiredView(source, R.id.layout_schedule, "field 'layoutSchedule'");
    view = Utils.findRequiredView(source, R.id.reserve_default_payment_card_view, "field 'defaultPaymentCardView' and method 'onDefaultCreditCardItemClicked'");
    target.defaultPaymentCardView = view;
    viewDefaultPaymentCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDefaultCreditCardItemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleSelectionContainerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails fast.
    this.target = null;

    target.recyclerVehicleTypes = null;
    target.recyclerVehicleList = null;
    target.driverLicenseUpdateView = null;
    target.ivNoVehicles = null;
    target.tvNoVehicles = null;
    target.buttonReserve = null;
    target.secondaryButton = null;
    target.pendingVerificationLayout = null;
    target.reserveLayout = null;
    target.defaultPaymentCardIcon = null;
    target.defaultPaymentCardText = null;
    target.layoutScheduleReserve = null;
    target.layoutSchedule = null;
    target.defaultPaymentCardView = null;

    // Listeners are removed through the held views because the target's fields are already null;
    // each listener closes over target, so without this a click would still call into the unbound
    // view.
    viewReserve.setOnClickListener(null);
    viewReserve = null;
    viewSecondaryButton.setOnClickListener(null);
    viewSecondaryButton = null;
    viewPendingVerification.setOnClickListener(null);
    viewPendingVerification = null;
    viewScheduleSwitch.setOnClickListener(null);
    viewScheduleSwitch = null;
    viewDefaultPaymentCard.setOnClickListener(null);
    viewDefaultPaymentCard = null;
  }
}
