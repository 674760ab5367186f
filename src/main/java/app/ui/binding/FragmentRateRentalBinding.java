/*
 * Binds the rate-rental fragment layout, whose root is a scroll view holding a rate card, a
 * vehicle card and a submit button. inflate builds the layout and passes it to bind. bind requires
 * five child ids, then the root being a ScrollView, then top_content. Only the two cards and the
 * button are kept as fields, and getRoot returns the scroll view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.RateCardView;
import com.lordedex.massiv.view.RateRentalVehicleCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentRateRentalBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RateCardView rateCard;

  @NonNull
  public final RateRentalVehicleCardView rateRentalVehicleCard;

  @NonNull
  public final DebouncingButton ratingSubmitButton;

  private FragmentRateRentalBinding(@NonNull ScrollView rootView, @NonNull Guideline guideline,
      @NonNull RateCardView rateCard, @NonNull Guideline rateRentalGuideline,
      @NonNull RateRentalVehicleCardView rateRentalVehicleCard,
      @NonNull DebouncingButton ratingSubmitButton, @NonNull ScrollView scrollViewRateRental,
      @NonNull LinearLayout topContent) {
    this.rootView = rootView;
    this.rateCard = rateCard;
    this.rateRentalVehicleCard = rateRentalVehicleCard;
    this.ratingSubmitButton = ratingSubmitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRateRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout parameters.
    // addView then attaches it only when attachToParent is true, which also requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_rate_rental, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRateRentalBinding bind(@NonNull View rootView) {
    int id;
    // As in the other bind methods, id tracks the current lookup so that the throw below names
    // whichever view was absent first.
    missingId: {
      // The guidelines are checked like any other view, so removing either one from the layout
      // makes bind throw even though no field refers to it.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.rate_card;
      RateCardView rateCard = ViewBindings.findChildViewById(rootView, id);
      if (rateCard == null) {
        break missingId;
      }

      id = R.id.rate_rental_guideline;
      Guideline rateRentalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rateRentalGuideline == null) {
        break missingId;
      }

      id = R.id.rate_rental_vehicle_card;
      RateRentalVehicleCardView rateRentalVehicleCard = ViewBindings.findChildViewById(rootView, id);
      if (rateRentalVehicleCard == null) {
        break missingId;
      }

      id = R.id.rating_submit_button;
      DebouncingButton ratingSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (ratingSubmitButton == null) {
        break missingId;
      }

      // The scroll view is the root itself rather than a descendant, so it is taken by casting
      // rootView instead of by a child lookup. A root of another type throws ClassCastException
      // here, before top_content is checked.
      ScrollView scrollViewRateRental = (ScrollView) rootView;

      // top_content must also be present for bind to succeed, even though no field holds it.
      id = R.id.top_content;
      LinearLayout topContent = ViewBindings.findChildViewById(rootView, id);
      if (topContent == null) {
        break missingId;
      }

      return new FragmentRateRentalBinding((ScrollView) rootView, guideline, rateCard,
          rateRentalGuideline, rateRentalVehicleCard, ratingSubmitButton, scrollViewRateRental,
          topContent);
    }
    // The message carries the full resource name of the id that failed; for example, a layout
    // without rating_submit_button passes four lookups and then reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
