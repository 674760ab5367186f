/*
 * Binds the past-trip detail screen, exposing text, image, rating and layout views for fields such
 * as vehicle name, start and end location, dates, total price, payment card, cost center and
 * approver. inflate builds fragment_past_trip_detail and calls bind. bind looks up twenty-four
 * children in a fixed order and throws a NullPointerException naming the first one missing.
 * Nineteen found views become public fields. The other five (two guidelines, the title row, the
 * payment holder and the scroll view) must exist but are not stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class FragmentPastTripDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView approvalByText;

  @NonNull
  public final TextView approverEmailText;

  @NonNull
  public final TextView approverNameText;

  @NonNull
  public final ImageView pastTripsVehicleImage;

  @NonNull
  public final ImageView businessLogoImage;

  @NonNull
  public final LinearLayout paymentDisplayList;

  @NonNull
  public final LinearLayout tripDetailEmailLayout;

  @NonNull
  public final RelativeLayout pricingLayout;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView costCenterHeaderText;

  @NonNull
  public final TextView costCenterNameText;

  @NonNull
  public final TextView businessReservationText;

  @NonNull
  public final TextView chargedToCardText;

  @NonNull
  public final TextView startEndDateText;

  @NonNull
  public final TextView startLocationText;

  @NonNull
  public final TextView vehicleLicenseNumberText;

  @NonNull
  public final TextView vehicleNameText;

  @NonNull
  public final TextView totalPriceText;

  @NonNull
  public final TextView tripsEndLocationText;

  /**
   * The constructor is private, so bind is the only way an instance is built. It receives all
   * twenty-four found views but assigns only the nineteen that have fields.
   */
  private FragmentPastTripDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView approvalByText, @NonNull TextView approverEmailText,
      @NonNull TextView approverNameText, @NonNull Guideline guidelineImagePastTrips,
      @NonNull Guideline guidelineScrollView, @NonNull ImageView pastTripsVehicleImage,
      @NonNull ImageView businessLogoImage, @NonNull LinearLayout paymentDisplayList,
      @NonNull LinearLayout tripDetailEmailLayout, @NonNull LinearLayout llTitle,
      @NonNull LinearLayout pastTripsPaymentHolder, @NonNull RelativeLayout pricingLayout,
      @NonNull RatingBar ratingBar, @NonNull ScrollView scrollViewPastTrips,
      @NonNull TextView costCenterHeaderText, @NonNull TextView costCenterNameText,
      @NonNull TextView businessReservationText, @NonNull TextView chargedToCardText,
      @NonNull TextView startEndDateText, @NonNull TextView startLocationText,
      @NonNull TextView vehicleLicenseNumberText, @NonNull TextView vehicleNameText,
      @NonNull TextView totalPriceText, @NonNull TextView tripsEndLocationText) {
    this.rootView = rootView;
    this.approvalByText = approvalByText;
    this.approverEmailText = approverEmailText;
    this.approverNameText = approverNameText;
    this.pastTripsVehicleImage = pastTripsVehicleImage;
    this.businessLogoImage = businessLogoImage;
    this.paymentDisplayList = paymentDisplayList;
    this.tripDetailEmailLayout = tripDetailEmailLayout;
    this.pricingLayout = pricingLayout;
    this.ratingBar = ratingBar;
    this.costCenterHeaderText = costCenterHeaderText;
    this.costCenterNameText = costCenterNameText;
    this.businessReservationText = businessReservationText;
    this.chargedToCardText = chargedToCardText;
    this.startEndDateText = startEndDateText;
    this.startLocationText = startLocationText;
    this.vehicleLicenseNumberText = vehicleLicenseNumberText;
    this.vehicleNameText = vehicleNameText;
    this.totalPriceText = totalPriceText;
    this.tripsEndLocationText = tripsEndLocationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPastTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and never attaches. When attachToParent is
    // true, addView attaches the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_past_trip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPastTripDetailBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    // The lookup order below sets which ID is reported. For example, if both
    // rating_bar_past_trips_detail and tv_total_price are missing, the message names the rating
    // bar, because it is checked first.
    missingId: {
      // Each lookup's declared type must match the view class in the layout or a superclass of it.
      // A mismatch throws ClassCastException at the assignment rather than the missing-view error.
      id = R.id.approval_by_text;
      TextView approvalByText = ViewBindings.findChildViewById(rootView, id);
      if (approvalByText == null) {
        break missingId;
      }

      id = R.id.approver_email_text;
      TextView approverEmailText = ViewBindings.findChildViewById(rootView, id);
      if (approverEmailText == null) {
        break missingId;
      }

      id = R.id.approver_name_text;
      TextView approverNameText = ViewBindings.findChildViewById(rootView, id);
      if (approverNameText == null) {
        break missingId;
      }

      // These two Guideline lookups make both guidelines mandatory even though no field keeps
      // them. Deleting either from the layout makes every bind call throw.
      id = R.id.guideline_image_past_trips;
      Guideline guidelineImagePastTrips = ViewBindings.findChildViewById(rootView, id);
      if (guidelineImagePastTrips == null) {
        break missingId;
      }

      id = R.id.guideline_scroll_view;
      Guideline guidelineScrollView = ViewBindings.findChildViewById(rootView, id);
      if (guidelineScrollView == null) {
        break missingId;
      }

      id = R.id.img_past_trips_detail_vehicle_image;
      ImageView pastTripsVehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (pastTripsVehicleImage == null) {
        break missingId;
      }

      id = R.id.img_vw_business_logo_details;
      ImageView businessLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (businessLogoImage == null) {
        break missingId;
      }

      // layout_past_trip_payment_display_list and past_trips_payment_holder are separate
      // LinearLayouts with distinct IDs. Only the first is exposed as a field.
      id = R.id.layout_past_trip_payment_display_list;
      LinearLayout paymentDisplayList = ViewBindings.findChildViewById(rootView, id);
      if (paymentDisplayList == null) {
        break missingId;
      }

      id = R.id.layout_past_trips_detail_email;
      LinearLayout tripDetailEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (tripDetailEmailLayout == null) {
        break missingId;
      }

      // ll_title is checked for presence only; its view is passed on but never stored.
      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.past_trips_payment_holder;
      LinearLayout pastTripsPaymentHolder = ViewBindings.findChildViewById(rootView, id);
      if (pastTripsPaymentHolder == null) {
        break missingId;
      }

      id = R.id.pricing_layout;
      RelativeLayout pricingLayout = ViewBindings.findChildViewById(rootView, id);
      if (pricingLayout == null) {
        break missingId;
      }

      id = R.id.rating_bar_past_trips_detail;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The ScrollView is likewise required but not kept, so callers reach its contents only
      // through the stored children.
      id = R.id.scroll_view_past_trips;
      ScrollView scrollViewPastTrips = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPastTrips == null) {
        break missingId;
      }

      id = R.id.text_view_cost_center_header;
      TextView costCenterHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (costCenterHeaderText == null) {
        break missingId;
      }

      id = R.id.text_view_cost_center_name;
      TextView costCenterNameText = ViewBindings.findChildViewById(rootView, id);
      if (costCenterNameText == null) {
        break missingId;
      }

      id = R.id.tv_business_reservation_text;
      TextView businessReservationText = ViewBindings.findChildViewById(rootView, id);
      if (businessReservationText == null) {
        break missingId;
      }

      id = R.id.tv_charged_to_card;
      TextView chargedToCardText = ViewBindings.findChildViewById(rootView, id);
      if (chargedToCardText == null) {
        break missingId;
      }

      id = R.id.tv_past_trips_detail_start_end_date;
      TextView startEndDateText = ViewBindings.findChildViewById(rootView, id);
      if (startEndDateText == null) {
        break missingId;
      }

      id = R.id.tv_past_trips_detail_start_location;
      TextView startLocationText = ViewBindings.findChildViewById(rootView, id);
      if (startLocationText == null) {
        break missingId;
      }

      id = R.id.tv_past_trips_detail_vehicle_license_number;
      TextView vehicleLicenseNumberText = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLicenseNumberText == null) {
        break missingId;
      }

      id = R.id.tv_past_trips_detail_vehicle_name;
      TextView vehicleNameText = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNameText == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView totalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceText == null) {
        break missingId;
      }

      id = R.id.tv_trips_end_location;
      TextView tripsEndLocationText = ViewBindings.findChildViewById(rootView, id);
      if (tripsEndLocationText == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Most parameters
      // are TextView, so swapping two of them still compiles but wires the wrong view to a field.
      return new FragmentPastTripDetailBinding((ConstraintLayout) rootView, approvalByText,
          approverEmailText, approverNameText, guidelineImagePastTrips, guidelineScrollView,
          pastTripsVehicleImage, businessLogoImage, paymentDisplayList, tripDetailEmailLayout,
          llTitle, pastTripsPaymentHolder, pricingLayout, ratingBar, scrollViewPastTrips,
          costCenterHeaderText, costCenterNameText, businessReservationText, chargedToCardText,
          startEndDateText, startLocationText, vehicleLicenseNumberText, vehicleNameText,
          totalPriceText, tripsEndLocationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from getResourceName on whichever of the twenty-four IDs broke out of the
    // block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
