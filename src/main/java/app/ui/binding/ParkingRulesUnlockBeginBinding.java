/*
 * Binds a parking-rules layout made of a title, three rule rows (each an image, a text and a
 * barrier), a button list, an avoid-tickets text and a divider. inflate builds the layout and
 * passes the root to bind, which checks thirteen child ids in a fixed order. Only the
 * avoid-tickets text and the divider are exposed as fields. Every one of the thirteen views must
 * still exist, or bind throws naming the first one missing.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ParkingRulesUnlockBeginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView avoidTicketsText;

  @NonNull
  public final View divider;

  /**
   * Only rootView, avoidTicketsText and divider are kept. The other eleven views are checked in
   * bind, so any change to which views are required is made in bind.
   */
  private ParkingRulesUnlockBeginBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionButtonListLl, @NonNull TextView avoidTicketsText,
      @NonNull View divider, @NonNull Barrier homeZoneBarrier,
      @NonNull ImageView homeZoneRuleImage, @NonNull TextView homeZoneRuleText,
      @NonNull Barrier meteredParkingRuleBarrier, @NonNull ImageView meteredParkingRuleImage,
      @NonNull TextView meteredParkingRuleText, @NonNull Barrier noParkingBarrier,
      @NonNull ImageView noParkingRuleImage, @NonNull TextView noParkingRuleText,
      @NonNull TextView parkingRulesTitle) {
    this.rootView = rootView;
    this.avoidTicketsText = avoidTicketsText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParkingRulesUnlockBeginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout parameters. The
    // addView below attaches it only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.parking_rules_unlock_begin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParkingRulesUnlockBeginBinding bind(@NonNull View rootView) {
    int id;
    // If, say, meteredParkingRuleImage is missing, the seven earlier lookups succeed, id holds
    // R.id.meteredParkingRuleImage when the break fires, and the message names that id.
    missingId: {
      id = R.id.action_button_list_ll;
      LinearLayout actionButtonListLl = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonListLl == null) {
        break missingId;
      }

      id = R.id.avoidTicketsText;
      TextView avoidTicketsText = ViewBindings.findChildViewById(rootView, id);
      if (avoidTicketsText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Barriers are ConstraintLayout helpers, yet they are looked up as children like any other
      // view, so removing one from the layout makes bind throw.
      id = R.id.homeZoneBarrier;
      Barrier homeZoneBarrier = ViewBindings.findChildViewById(rootView, id);
      if (homeZoneBarrier == null) {
        break missingId;
      }

      id = R.id.homeZoneRuleImage;
      ImageView homeZoneRuleImage = ViewBindings.findChildViewById(rootView, id);
      if (homeZoneRuleImage == null) {
        break missingId;
      }

      id = R.id.homeZoneRuleText;
      TextView homeZoneRuleText = ViewBindings.findChildViewById(rootView, id);
      if (homeZoneRuleText == null) {
        break missingId;
      }

      id = R.id.meteredParkingRuleBarrier;
      Barrier meteredParkingRuleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (meteredParkingRuleBarrier == null) {
        break missingId;
      }

      id = R.id.meteredParkingRuleImage;
      ImageView meteredParkingRuleImage = ViewBindings.findChildViewById(rootView, id);
      if (meteredParkingRuleImage == null) {
        break missingId;
      }

      id = R.id.meteredParkingRuleText;
      TextView meteredParkingRuleText = ViewBindings.findChildViewById(rootView, id);
      if (meteredParkingRuleText == null) {
        break missingId;
      }

      id = R.id.noParkingBarrier;
      Barrier noParkingBarrier = ViewBindings.findChildViewById(rootView, id);
      if (noParkingBarrier == null) {
        break missingId;
      }

      id = R.id.noParkingRuleImage;
      ImageView noParkingRuleImage = ViewBindings.findChildViewById(rootView, id);
      if (noParkingRuleImage == null) {
        break missingId;
      }

      id = R.id.noParkingRuleText;
      TextView noParkingRuleText = ViewBindings.findChildViewById(rootView, id);
      if (noParkingRuleText == null) {
        break missingId;
      }

      id = R.id.parkingRulesTitle;
      TextView parkingRulesTitle = ViewBindings.findChildViewById(rootView, id);
      if (parkingRulesTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException after all
      // thirteen lookups pass.
      return new ParkingRulesUnlockBeginBinding((ConstraintLayout) rootView,
          actionButtonListLl, avoidTicketsText, divider, homeZoneBarrier, homeZoneRuleImage,
          homeZoneRuleText, meteredParkingRuleBarrier, meteredParkingRuleImage,
          meteredParkingRuleText, noParkingBarrier, noParkingRuleImage, noParkingRuleText,
          parkingRulesTitle);
    }
    // getResourceName builds the package:type/entry name of the failing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
