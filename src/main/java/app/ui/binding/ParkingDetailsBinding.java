/*
 * Binds the parking_details_fragment layout. A FrameLayout root holds a NestedScrollView with the
 * lot title and subtitle, direction and QR-code image and text pairs, entry and exit instruction
 * cards, and cards for after-hours access, feedback, garage info and location. Six of those cards
 * are included sub-layouts, each wrapped in its own nested binding as soon as it is found. bind
 * checks every ID in a fixed order and throws with the first absent one. inflate supplies the root
 * and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ParkingDetailsBinding implements ViewBinding {
  /**
   * The same object as container; bind casts its argument to FrameLayout for both.
   */
  private final FrameLayout rootView;

  public final View bottomsheetHeaderRectangle;

  public final FrameLayout container;

  /**
   * entryInstructions and exitInstructions share the CardInfoItemBinding type but wrap two
   * different included views, entry_instructions and exit_instructions.
   */
  public final CardInfoItemBinding entryInstructions;

  public final CardInfoItemBinding exitInstructions;

  public final ImageView ivParkingDirections;

  public final ImageView ivParkingQrCode;

  /**
   * A nested binding of the view with ID parking_after_hours_access_card; the included card's own
   * views are reached through it.
   */
  public final AfterHoursAccessCodeBinding parkingAfterHoursAccessCard;

  public final FeedbackBinding parkingFeedbackCard;

  public final LotDetailsBinding parkingGarageInfoCard;

  public final LocationCardBinding parkingLocationCard;

  /**
   * The scrolling container found by ID parking_scroll, which is looked up under the root rather
   * than being the root itself.
   */
  public final NestedScrollView parkingScroll;

  public final View topShadowImage;

  public final TextView tvLotSubName;

  public final TextView tvLotTitle;

  public final TextView tvParkingDirections;

  public final TextView tvParkingQrCode;

  /**
   * barrier is required by bind and passed in, but the binding keeps no field for it.
   */
  private ParkingDetailsBinding(FrameLayout rootView, Barrier barrier,
      View bottomsheetHeaderRectangle, FrameLayout container, CardInfoItemBinding entryInstructions,
      CardInfoItemBinding exitInstructions, ImageView ivParkingDirections,
      ImageView ivParkingQrCode, AfterHoursAccessCodeBinding parkingAfterHoursAccessCard,
      FeedbackBinding parkingFeedbackCard, LotDetailsBinding parkingGarageInfoCard,
      LocationCardBinding parkingLocationCard, NestedScrollView parkingScroll, View topShadowImage,
      TextView tvLotSubName, TextView tvLotTitle, TextView tvParkingDirections,
      TextView tvParkingQrCode) {
    this.rootView = rootView;
    this.bottomsheetHeaderRectangle = bottomsheetHeaderRectangle;
    this.container = container;
    this.entryInstructions = entryInstructions;
    this.exitInstructions = exitInstructions;
    this.ivParkingDirections = ivParkingDirections;
    this.ivParkingQrCode = ivParkingQrCode;
    this.parkingAfterHoursAccessCard = parkingAfterHoursAccessCard;
    this.parkingFeedbackCard = parkingFeedbackCard;
    this.parkingGarageInfoCard = parkingGarageInfoCard;
    this.parkingLocationCard = parkingLocationCard;
    this.parkingScroll = parkingScroll;
    this.topShadowImage = topShadowImage;
    this.tvLotSubName = tvLotSubName;
    this.tvLotTitle = tvLotTitle;
    this.tvParkingDirections = tvParkingDirections;
    this.tvParkingQrCode = tvParkingQrCode;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order decides which ID is reported when several are missing, from barrier first to
   * tv_parking_qr_code last. Example: if both exit_instructions and tv_lot_title are absent, id is
   * R.id.exit_instructions at the break, and the message names that one.
   */
  public static ParkingDetailsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bottomsheet_header_rectangle;
      View bottomsheetHeaderRectangle = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetHeaderRectangle == null) {
        break missingId;
      }

      // container is the root cast to FrameLayout rather than a looked-up child. id still holds
      // R.id.bottomsheet_header_rectangle here, and the next lookup overwrites it before any
      // break.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.entry_instructions;
      View entryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (entryInstructions == null) {
        break missingId;
      }
      // Builds the nested binding right after the null check. CardInfoItemBinding.bind does its
      // own work on the included view, and anything it throws leaves this method directly.
      CardInfoItemBinding binding_entryInstructions = CardInfoItemBinding.bind(entryInstructions);

      id = R.id.exit_instructions;
      View exitInstructions = ViewBindings.findChildViewById(rootView, id);
      if (exitInstructions == null) {
        break missingId;
      }
      CardInfoItemBinding binding_exitInstructions = CardInfoItemBinding.bind(exitInstructions);

      id = R.id.iv_parking_directions;
      ImageView ivParkingDirections = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingDirections == null) {
        break missingId;
      }

      id = R.id.iv_parking_qr_code;
      ImageView ivParkingQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivParkingQrCode == null) {
        break missingId;
      }

      id = R.id.parking_after_hours_access_card;
      View parkingAfterHoursAccessCard = ViewBindings.findChildViewById(rootView, id);
      if (parkingAfterHoursAccessCard == null) {
        break missingId;
      }
      // As with the other includes, the raw view is typed View, and only the nested binding
      // reaches the constructor.
      AfterHoursAccessCodeBinding binding_parkingAfterHoursAccessCard = AfterHoursAccessCodeBinding.bind(parkingAfterHoursAccessCard);

      id = R.id.parking_feedback_card;
      View parkingFeedbackCard = ViewBindings.findChildViewById(rootView, id);
      if (parkingFeedbackCard == null) {
        break missingId;
      }
      FeedbackBinding binding_parkingFeedbackCard = FeedbackBinding.bind(parkingFeedbackCard);

      id = R.id.parking_garage_info_card;
      View parkingGarageInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (parkingGarageInfoCard == null) {
        break missingId;
      }
      LotDetailsBinding binding_parkingGarageInfoCard = LotDetailsBinding.bind(parkingGarageInfoCard);

      id = R.id.parking_location_card;
      View parkingLocationCard = ViewBindings.findChildViewById(rootView, id);
      if (parkingLocationCard == null) {
        break missingId;
      }
      LocationCardBinding binding_parkingLocationCard = LocationCardBinding.bind(parkingLocationCard);

      id = R.id.parking_scroll;
      NestedScrollView parkingScroll = ViewBindings.findChildViewById(rootView, id);
      if (parkingScroll == null) {
        break missingId;
      }

      id = R.id.top_shadow_image;
      View topShadowImage = ViewBindings.findChildViewById(rootView, id);
      if (topShadowImage == null) {
        break missingId;
      }

      id = R.id.tv_lot_sub_name;
      TextView tvLotSubName = ViewBindings.findChildViewById(rootView, id);
      if (tvLotSubName == null) {
        break missingId;
      }

      id = R.id.tv_lot_title;
      TextView tvLotTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLotTitle == null) {
        break missingId;
      }

      id = R.id.tv_parking_directions;
      TextView tvParkingDirections = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingDirections == null) {
        break missingId;
      }

      id = R.id.tv_parking_qr_code;
      TextView tvParkingQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingQrCode == null) {
        break missingId;
      }

      // Receives the nested binding objects in place of the raw included views; container and the
      // root are the same FrameLayout.
      return new ParkingDetailsBinding((FrameLayout) rootView, barrier, bottomsheetHeaderRectangle,
          container, binding_entryInstructions, binding_exitInstructions, ivParkingDirections,
          ivParkingQrCode, binding_parkingAfterHoursAccessCard, binding_parkingFeedbackCard,
          binding_parkingGarageInfoCard, binding_parkingLocationCard, parkingScroll,
          topShadowImage, tvLotSubName, tvLotTitle, tvParkingDirections, tvParkingQrCode);
    }
    // Reached only through a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ParkingDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root. Attaching, if
    // requested, is done with addView before binding.
    View root = inflater.inflate(R.layout.parking_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
