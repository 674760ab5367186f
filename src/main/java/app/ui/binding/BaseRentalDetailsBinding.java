/*
 * Gives typed access to the views of the base rental details bottom sheet layout. inflate builds
 * R.layout.base_rental_details_bottom_sheet and hands its root to bind. bind looks up each
 * required child by id in a fixed order and builds the nested payment card binding. It then
 * returns an instance holding the root and the views it exposes as fields. The first id not found
 * stops bind with a NullPointerException naming that id, so bind never returns a partly filled
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class BaseRentalDetailsBinding implements ViewBinding {
  /**
   * The view given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialDebouncingButton scheduleButton;

  @NonNull
  public final TextView endStationAddressText;

  @NonNull
  public final TextView endStationNameText;

  @NonNull
  public final TextView estimateTitleText;

  @NonNull
  public final TextView pickupText;

  @NonNull
  public final TextView rentalEstimateText;

  @NonNull
  public final TextView rentalLengthText;

  /**
   * Nested binding that bind creates from the view with id reserve_default_payment_card_view.
   */
  @NonNull
  public final DefaultPaymentCardBinding reserveDefaultPaymentCard;

  @NonNull
  public final TextView returnText;

  @NonNull
  public final View scrollBar;

  @NonNull
  public final TextView stationAddressText;

  @NonNull
  public final TextView stationNameText;

  @NonNull
  public final ImageView vehicleImage;

  @NonNull
  public final TextView vehicleNameText;

  /**
   * Receives every view bind found but keeps only some as fields. cardContainer, pickupTitle,
   * rentalDetailsTitle, returnTitle and vehicleTitle must exist for bind to succeed, yet they are
   * not exposed.
   */
  private BaseRentalDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull MaterialDebouncingButton scheduleButton,
      @NonNull LinearLayout cardContainer, @NonNull TextView endStationAddressText,
      @NonNull TextView endStationNameText, @NonNull TextView estimateTitleText,
      @NonNull TextView pickupText, @NonNull TextView pickupTitle,
      @NonNull TextView rentalDetailsTitle, @NonNull TextView rentalEstimateText,
      @NonNull TextView rentalLengthText, @NonNull DefaultPaymentCardBinding reserveDefaultPaymentCard,
      @NonNull TextView returnText, @NonNull TextView returnTitle, @NonNull View scrollBar,
      @NonNull TextView stationAddressText, @NonNull TextView stationNameText,
      @NonNull ImageView vehicleImage, @NonNull TextView vehicleNameText,
      @NonNull TextView vehicleTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.scheduleButton = scheduleButton;
    this.endStationAddressText = endStationAddressText;
    this.endStationNameText = endStationNameText;
    this.estimateTitleText = estimateTitleText;
    this.pickupText = pickupText;
    this.rentalEstimateText = rentalEstimateText;
    this.rentalLengthText = rentalLengthText;
    this.reserveDefaultPaymentCard = reserveDefaultPaymentCard;
    this.returnText = returnText;
    this.scrollBar = scrollBar;
    this.stationAddressText = stationAddressText;
    this.stationNameText = stationNameText;
    this.vehicleImage = vehicleImage;
    this.vehicleNameText = vehicleNameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks each id in the order written, and all of them must resolve under rootView. The root
   * itself must also be a ConstraintLayout for the cast made just before construction.
   */
  @NonNull
  public static BaseRentalDetailsBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    // Each lookup assigns id before searching, so after a break id still holds the failing id. For
    // example, if backButton resolves but button_schedule does not, the throw below reports
    // button_schedule and no later id is searched.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button_schedule;
      MaterialDebouncingButton scheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleButton == null) {
        break missingId;
      }

      // card_container is looked up so that its absence fails bind; the LinearLayout reaches the
      // constructor but is not kept in any field.
      id = R.id.card_container;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.end_station_address;
      TextView endStationAddressText = ViewBindings.findChildViewById(rootView, id);
      if (endStationAddressText == null) {
        break missingId;
      }

      id = R.id.end_station_name;
      TextView endStationNameText = ViewBindings.findChildViewById(rootView, id);
      if (endStationNameText == null) {
        break missingId;
      }

      id = R.id.estimate_title;
      TextView estimateTitleText = ViewBindings.findChildViewById(rootView, id);
      if (estimateTitleText == null) {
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

      id = R.id.rental_details_title;
      TextView rentalDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rentalDetailsTitle == null) {
        break missingId;
      }

      id = R.id.rental_estimate;
      TextView rentalEstimateText = ViewBindings.findChildViewById(rootView, id);
      if (rentalEstimateText == null) {
        break missingId;
      }

      id = R.id.rental_length;
      TextView rentalLengthText = ViewBindings.findChildViewById(rootView, id);
      if (rentalLengthText == null) {
        break missingId;
      }

      id = R.id.reserve_default_payment_card_view;
      View reserveDefaultPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (reserveDefaultPaymentCard == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found, before return_text and the
      // later ids are searched.
      DefaultPaymentCardBinding binding_reserveDefaultPaymentCard = DefaultPaymentCardBinding.bind(reserveDefaultPaymentCard);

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

      id = R.id.scroll_bar;
      View scrollBar = ViewBindings.findChildViewById(rootView, id);
      if (scrollBar == null) {
        break missingId;
      }

      id = R.id.station_address;
      TextView stationAddressText = ViewBindings.findChildViewById(rootView, id);
      if (stationAddressText == null) {
        break missingId;
      }

      id = R.id.station_name;
      TextView stationNameText = ViewBindings.findChildViewById(rootView, id);
      if (stationNameText == null) {
        break missingId;
      }

      id = R.id.vehicle_image;
      ImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.vehicle_name;
      TextView vehicleNameText = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNameText == null) {
        break missingId;
      }

      id = R.id.vehicle_title;
      TextView vehicleTitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to ConstraintLayout fails with
      // ClassCastException if the root is another view type.
      return new BaseRentalDetailsBinding((ConstraintLayout) rootView, backButton, scheduleButton,
          cardContainer, endStationAddressText, endStationNameText, estimateTitleText, pickupText,
          pickupTitle, rentalDetailsTitle, rentalEstimateText, rentalLengthText,
          binding_reserveDefaultPaymentCard, returnText, returnTitle, scrollBar, stationAddressText,
          stationNameText, vehicleImage, vehicleNameText, vehicleTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BaseRentalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater take layout parameters from
    // parent. With true, inflate would return parent, so attaching separately makes bind always
    // receive the layout's own root.
    View root = inflater.inflate(R.layout.base_rental_details_bottom_sheet, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
