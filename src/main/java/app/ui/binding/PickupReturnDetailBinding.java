/*
 * Holds the views of the vehicle card's pickup and return detail section. The ConstraintLayout
 * root contains headings, when and where values with an address, an info row, a help layout, an
 * extend action, and layout helpers: barriers, a guideline and a group. inflate builds the section
 * from its layout and calls bind. bind resolves sixteen ids in a fixed order and either returns
 * the binding or throws naming the first id it could not find. Ten of the found views are kept as
 * public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PickupReturnDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * extend_button is resolved as a TextView, so without a cast only TextView methods are available
   * on it.
   */
  @NonNull
  public final TextView extendButton;

  /**
   * imageView_direction is found as a TextView, so code using it works with it as text, not as an
   * ImageView.
   */
  @NonNull
  public final TextView imageDirection;

  /**
   * imageView_help resolves to a LinearLayout container, not a single image view.
   */
  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView infoValue;

  @NonNull
  public final TextView pickupDetailsText;

  @NonNull
  public final TextView returnDetailsText;

  @NonNull
  public final TextView whenValue;

  @NonNull
  public final TextView whereAddress;

  @NonNull
  public final TextView whereValue;

  /**
   * Parameters follow bind's lookup order, sixteen views after the root; the fields are assigned
   * from ten of them.
   */
  private PickupReturnDetailBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Barrier barrier, @NonNull final Barrier buttonBarrier,
      @NonNull final TextView extendButton, @NonNull final Guideline guideline,
      @NonNull final TextView imageDirection, @NonNull final LinearLayout helpLayout,
      @NonNull final TextView info, @NonNull final Group infoGroup,
      @NonNull final TextView infoValue, @NonNull final TextView pickupDetailsText,
      @NonNull final TextView returnDetailsText,
      @NonNull final TextView when, @NonNull final TextView whenValue,
      @NonNull final TextView where, @NonNull final TextView whereAddress,
      @NonNull final TextView whereValue) {
    this.rootView = rootView;
    this.extendButton = extendButton;
    this.imageDirection = imageDirection;
    this.helpLayout = helpLayout;
    this.info = info;
    this.infoValue = infoValue;
    this.pickupDetailsText = pickupDetailsText;
    this.returnDetailsText = returnDetailsText;
    this.whenValue = whenValue;
    this.whereAddress = whereAddress;
    this.whereValue = whereValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupReturnDetailBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated without attaching, so the root handed to bind is this section and not parent; a
    // true attachToParent then adds it, which requires a non-null parent.
    final View root = inflater.inflate(R.layout.vehicle_card_pickup_and_return_detail, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupReturnDetailBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The layout helpers are checked like any other view: barrier, buttonBarrier, guideline and
    // infoGroup must each exist under the root, and a missing barrier is reported before any text
    // view.
    missingId: {
      id = R.id.barrier;
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.buttonBarrier;
      final Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = R.id.extend_button;
      final TextView extendButton = ViewBindings.findChildViewById(rootView, id);
      if (extendButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      final Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView_direction;
      final TextView imageDirection = ViewBindings.findChildViewById(rootView, id);
      if (imageDirection == null) {
        break missingId;
      }

      id = R.id.imageView_help;
      final LinearLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.info;
      final TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // A ConstraintLayout Group is itself a View, so findChildViewById can return it by id like
      // the others.
      id = R.id.infoGroup;
      final Group infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = R.id.infoValue;
      final TextView infoValue = ViewBindings.findChildViewById(rootView, id);
      if (infoValue == null) {
        break missingId;
      }

      id = R.id.pickupDetailsText;
      final TextView pickupDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (pickupDetailsText == null) {
        break missingId;
      }

      id = R.id.returnDetailsText;
      final TextView returnDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (returnDetailsText == null) {
        break missingId;
      }

      // when and where must be present in the layout even though no field exposes them.
      id = R.id.when;
      final TextView when = ViewBindings.findChildViewById(rootView, id);
      if (when == null) {
        break missingId;
      }

      id = R.id.whenValue;
      final TextView whenValue = ViewBindings.findChildViewById(rootView, id);
      if (whenValue == null) {
        break missingId;
      }

      id = R.id.where;
      final TextView where = ViewBindings.findChildViewById(rootView, id);
      if (where == null) {
        break missingId;
      }

      id = R.id.whereAddress;
      final TextView whereAddress = ViewBindings.findChildViewById(rootView, id);
      if (whereAddress == null) {
        break missingId;
      }

      id = R.id.whereValue;
      final TextView whereValue = ViewBindings.findChildViewById(rootView, id);
      if (whereValue == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all sixteen lookups have succeeded.
      return new PickupReturnDetailBinding((ConstraintLayout) rootView, barrier, buttonBarrier,
          extendButton, guideline, imageDirection, helpLayout, info, infoGroup, infoValue,
          pickupDetailsText, returnDetailsText, when, whenValue, where, whereAddress, whereValue);
    }
    // Reached only from a break; for example, with both barriers present but extend_button
    // missing, id holds extend_button and the message names it.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
