/*
 * Binds the upcoming trip detail screen, whose ScrollView root holds reservation, pickup and
 * return, station, vehicle, add-on and business approval views. inflate builds the tree from
 * fragment_upcoming_trip_detail and passes it to bind, which searches twenty-eight ids under the
 * root in a fixed order. The view with id b2b_rental_approver_details_banner is handed straight to
 * CostCenterApprovalBinding.bind, so the banner's eleven lookups run as part of this bind, and the
 * banner is exposed as a binding rather than a view. A returned instance has every public field
 * non-null; otherwise a NullPointerException names the first missing id, from this layout or from
 * the banner.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

/**
 * ViewBinding for R.layout.fragment_upcoming_trip_detail
 */
public final class UpcomingTripDetailBinding implements ViewBinding {
  /**
   * The ScrollView root. getRoot returns it, and it is the view that inflate adds to the parent.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView addonCv;

  @NonNull
  public final CardView approvalStatus;

  /**
   * A nested binding, not a view. Its inner widgets are reached through it, as in
   * b2bRentalApproverDetailsBanner.buttonUpdate, and its getRoot is the banner LinearLayout found
   * under this screen.
   */
  @NonNull
  public final CostCenterApprovalBinding b2bRentalApproverDetailsBanner;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView editAddonTv;

  @NonNull
  public final TextView endStationAddress;

  @NonNull
  public final TextView endStationName;

  @NonNull
  public final TextView extendTv;

  @NonNull
  public final ImageView imgVwBusinessLogoDetails;

  @NonNull
  public final CardView layoutDetailsMapContainer;

  @NonNull
  public final TextView pickupText;

  @NonNull
  public final TextView pricingEstimate;

  @NonNull
  public final TextView returnText;

  @NonNull
  public final TextView stationAddress;

  @NonNull
  public final TextView stationName;

  @NonNull
  public final TextView tvAddonInfoTitle;

  @NonNull
  public final TextView tvAddonNoCoverage;

  @NonNull
  public final TextView tvBusinessReservationText;

  @NonNull
  public final TextView tvUpcomingDBAInfo;

  @NonNull
  public final TextView tvUpcomingTripAddonTnCs;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final TextView vehicleType;

  private UpcomingTripDetailBinding(@NonNull ScrollView rootView, @NonNull CardView addonCv,
      @NonNull TextView addonTitleTv, @NonNull CardView approvalStatus,
      @NonNull CostCenterApprovalBinding b2bRentalApproverDetailsBanner,
      @NonNull TextView cancelTv, @NonNull TextView editAddonTv,
      @NonNull TextView endStationAddress, @NonNull TextView endStationName,
      @NonNull TextView extendTv, @NonNull Guideline guideline,
      @NonNull ImageView imgVwBusinessLogoDetails, @NonNull CardView layoutDetailsMapContainer,
      @NonNull TextView pickupText, @NonNull TextView pickupTitle,
      @NonNull TextView pricingEstimate, @NonNull CardView reservationCv,
      @NonNull TextView returnText, @NonNull TextView returnTitle,
      @NonNull TextView stationAddress, @NonNull TextView stationName,
      @NonNull TextView tvAddonInfoTitle, @NonNull TextView tvAddonNoCoverage,
      @NonNull TextView tvBusinessReservationText, @NonNull TextView tvUpcomingDBAInfo,
      @NonNull TextView tvUpcomingTripAddonTnCs,
      @NonNull LinearLayout upcomingTripsReservationTitle, @NonNull ImageView vehicleImage,
      @NonNull TextView vehicleType) {
    this.rootView = rootView;
    this.addonCv = addonCv;
    this.approvalStatus = approvalStatus;
    this.b2bRentalApproverDetailsBanner = b2bRentalApproverDetailsBanner;
    this.cancelTv = cancelTv;
    this.editAddonTv = editAddonTv;
    this.endStationAddress = endStationAddress;
    this.endStationName = endStationName;
    this.extendTv = extendTv;
    this.imgVwBusinessLogoDetails = imgVwBusinessLogoDetails;
    this.layoutDetailsMapContainer = layoutDetailsMapContainer;
    this.pickupText = pickupText;
    this.pricingEstimate = pricingEstimate;
    this.returnText = returnText;
    this.stationAddress = stationAddress;
    this.stationName = stationName;
    this.tvAddonInfoTitle = tvAddonInfoTitle;
    this.tvAddonNoCoverage = tvAddonNoCoverage;
    this.tvBusinessReservationText = tvBusinessReservationText;
    this.tvUpcomingDBAInfo = tvUpcomingDBAInfo;
    this.tvUpcomingTripAddonTnCs = tvUpcomingTripAddonTnCs;
    this.vehicleImage = vehicleImage;
    this.vehicleType = vehicleType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * id is reassigned before every lookup, so after a break it names the view that was null. For
   * example, a layout missing pickup_title but nothing before it fails on the fourteenth lookup,
   * and later ids such as pricing_estimate are never searched.
   */
  @NonNull
  public static UpcomingTripDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById returns its result under the type of the variable it is assigned to, so
      // a view with this id that is not a CardView fails with ClassCastException at the
      // assignment, not with the missing-view error.
      id = R.id.addon_cv;
      CardView addonCv = ViewBindings.findChildViewById(rootView, id);
      if (addonCv == null) {
        break missingId;
      }

      id = R.id.addon_title_tv;
      TextView addonTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (addonTitleTv == null) {
        break missingId;
      }

      id = R.id.approval_status;
      CardView approvalStatus = ViewBindings.findChildViewById(rootView, id);
      if (approvalStatus == null) {
        break missingId;
      }

      id = R.id.b2b_rental_approver_details_banner;
      // Found as a plain View because only its subtree is needed for the nested bind that follows.
      View b2bRentalApproverDetailsBanner = ViewBindings.findChildViewById(rootView, id);
      if (b2bRentalApproverDetailsBanner == null) {
        break missingId;
      }
      // The nested bind searches inside the banner view and needs that view to be a LinearLayout.
      // If one of its eleven ids is absent, it throws its own NullPointerException naming the
      // inner id, before this method checks cancel_tv or anything after it.
      CostCenterApprovalBinding binding_b2bRentalApproverDetailsBanner = CostCenterApprovalBinding.bind(b2bRentalApproverDetailsBanner);

      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.edit_addon_tv;
      TextView editAddonTv = ViewBindings.findChildViewById(rootView, id);
      if (editAddonTv == null) {
        break missingId;
      }

      id = R.id.end_station_address;
      TextView endStationAddress = ViewBindings.findChildViewById(rootView, id);
      if (endStationAddress == null) {
        break missingId;
      }

      id = R.id.end_station_name;
      TextView endStationName = ViewBindings.findChildViewById(rootView, id);
      if (endStationName == null) {
        break missingId;
      }

      id = R.id.extend_tv;
      TextView extendTv = ViewBindings.findChildViewById(rootView, id);
      if (extendTv == null) {
        break missingId;
      }

      // Required like every other id: a layout without this guideline fails bind here, even though
      // no field keeps it.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_vw_business_logo_details;
      ImageView imgVwBusinessLogoDetails = ViewBindings.findChildViewById(rootView, id);
      if (imgVwBusinessLogoDetails == null) {
        break missingId;
      }

      id = R.id.layout_details_map_container;
      CardView layoutDetailsMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailsMapContainer == null) {
        break missingId;
      }

      id = R.id.pickup_text;
      TextView pickupText = ViewBindings.findChildViewById(rootView, id);
      if (pickupText == null) {
        break missingId;
      }

      id = R.id.pickup_title;
      TextView pickupTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupTitle == null) {
        break missingId;
      }

      id = R.id.pricing_estimate;
      TextView pricingEstimate = ViewBindings.findChildViewById(rootView, id);
      if (pricingEstimate == null) {
        break missingId;
      }

      id = R.id.reservation_cv;
      CardView reservationCv = ViewBindings.findChildViewById(rootView, id);
      if (reservationCv == null) {
        break missingId;
      }

      id = R.id.return_text;
      TextView returnText = ViewBindings.findChildViewById(rootView, id);
      if (returnText == null) {
        break missingId;
      }

      id = R.id.return_title;
      TextView returnTitle = ViewBindings.findChildViewById(rootView, id);
      if (returnTitle == null) {
        break missingId;
      }

      id = R.id.station_address;
      TextView stationAddress = ViewBindings.findChildViewById(rootView, id);
      if (stationAddress == null) {
        break missingId;
      }

      id = R.id.station_name;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      // Resource entries are used exactly as named, mixing camelCase and snake_case, so an error
      // at this step reads id/tvAddonInfoTitle.
      id = R.id.tvAddonInfoTitle;
      TextView tvAddonInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddonInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvAddonNoCoverage;
      TextView tvAddonNoCoverage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddonNoCoverage == null) {
        break missingId;
      }

      id = R.id.tv_business_reservation_text;
      TextView tvBusinessReservationText = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessReservationText == null) {
        break missingId;
      }

      id = R.id.tv_upcoming_DBA_Info;
      TextView tvUpcomingDBAInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingDBAInfo == null) {
        break missingId;
      }

      id = R.id.tvUpcomingTripAddonTnCs;
      TextView tvUpcomingTripAddonTnCs = ViewBindings.findChildViewById(rootView, id);
      if (tvUpcomingTripAddonTnCs == null) {
        break missingId;
      }

      id = R.id.upcoming_trips_reservation_title;
      LinearLayout upcomingTripsReservationTitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingTripsReservationTitle == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor call means all twenty-eight views and
      // the banner binding exist.
      id = R.id.vehicle_type;
      TextView vehicleType = ViewBindings.findChildViewById(rootView, id);
      if (vehicleType == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after every lookup passes, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-view error.
      return new UpcomingTripDetailBinding((ScrollView) rootView, addonCv, addonTitleTv,
          approvalStatus, binding_b2bRentalApproverDetailsBanner, cancelTv, editAddonTv,
          endStationAddress, endStationName, extendTv, guideline, imgVwBusinessLogoDetails,
          layoutDetailsMapContainer, pickupText, pickupTitle, pricingEstimate, reservationCv,
          returnText, returnTitle, stationAddress, stationName, tvAddonInfoTitle, tvAddonNoCoverage,
          tvBusinessReservationText, tvUpcomingDBAInfo, tvUpcomingTripAddonTnCs,
          upcomingTripsReservationTitle, vehicleImage, vehicleType);
    }
    // getResourceName resolves the integer id against the root's resources, so the message reads,
    // for example, Missing required view with ID: package:id/vehicle_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without attaching, then adds the root itself when attachToParent is true; passing the
   * parent still lets the inflater build layout params for it. The bind call that follows applies
   * every check above, including those of the nested banner.
   */
  @NonNull
  public static UpcomingTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_upcoming_trip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
