/*
 * Binds the rate card layout, whose ConstraintLayout root holds rating, checkbox, feedback and
 * favorite driver views. inflate builds the tree from rate_card_view and passes it to bind, and
 * bind can also wrap an already inflated tree. bind searches eleven ids in order and builds the
 * binding only after all are found, so every public field on a returned instance is non-null. The
 * first missing id is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

/**
 * ViewBinding for R.layout.rate_card_view
 */
public final class RateCardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editTextRateRentalFeedback;

  /**
   * Declared as View, so callers get no widget-specific methods on it, and any view type carrying
   * favorite_driver_anchor satisfies bind.
   */
  @NonNull
  public final View favoriteDriverAnchor;

  @NonNull
  public final RelativeLayout favoriteDriverSection;

  @NonNull
  public final LinearLayout rateRentalCheckboxGroup;

  @NonNull
  public final ScrollView rateRentalCheckboxScrollView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvRateCardTitle;

  /**
   * Private, so bind is the only way to get an instance, and each stored view has already passed
   * its null check.
   */
  private RateCardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editTextRateRentalFeedback, @NonNull View favoriteDriverAnchor,
      @NonNull RelativeLayout favoriteDriverSection, @NonNull ImageView ivFavoriteDriverHeart,
      @NonNull LinearLayout rateRentalCheckboxGroup,
      @NonNull ScrollView rateRentalCheckboxScrollView,
      @NonNull LinearLayout rateRentalTitle, @NonNull RatingBar ratingBar,
      @NonNull RelativeLayout ratingBarArea, @NonNull TextView tvFavoriteDriver,
      @NonNull TextView tvRateCardTitle) {
    this.rootView = rootView;
    this.editTextRateRentalFeedback = editTextRateRentalFeedback;
    this.favoriteDriverAnchor = favoriteDriverAnchor;
    this.favoriteDriverSection = favoriteDriverSection;
    this.rateRentalCheckboxGroup = rateRentalCheckboxGroup;
    this.rateRentalCheckboxScrollView = rateRentalCheckboxScrollView;
    this.ratingBar = ratingBar;
    this.tvRateCardTitle = tvRateCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * id tracks the lookup in progress, and breaking out of missingId leaves it pointing at the
   * first absent view. For example, if a layout lacks rating_bar but has all earlier ids, seven
   * lookups succeed and the eighth returns null. The message then names rating_bar, and
   * rating_bar_area and the two text views are never searched.
   */
  @NonNull
  public static RateCardViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_text_rate_rental_feedback;
      EditText editTextRateRentalFeedback = ViewBindings.findChildViewById(rootView, id);
      if (editTextRateRentalFeedback == null) {
        break missingId;
      }

      id = R.id.favorite_driver_anchor;
      View favoriteDriverAnchor = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverAnchor == null) {
        break missingId;
      }

      id = R.id.favorite_driver_section;
      RelativeLayout favoriteDriverSection = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverSection == null) {
        break missingId;
      }

      id = R.id.iv_favorite_driver_heart;
      ImageView ivFavoriteDriverHeart = ViewBindings.findChildViewById(rootView, id);
      if (ivFavoriteDriverHeart == null) {
        break missingId;
      }

      id = R.id.rate_rental_checkbox_group;
      LinearLayout rateRentalCheckboxGroup = ViewBindings.findChildViewById(rootView, id);
      if (rateRentalCheckboxGroup == null) {
        break missingId;
      }

      id = R.id.rate_rental_checkbox_scroll_view;
      ScrollView rateRentalCheckboxScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rateRentalCheckboxScrollView == null) {
        break missingId;
      }

      id = R.id.rate_rental_title;
      LinearLayout rateRentalTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateRentalTitle == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_bar_area;
      RelativeLayout ratingBarArea = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarArea == null) {
        break missingId;
      }

      id = R.id.tv_favorite_driver;
      TextView tvFavoriteDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvFavoriteDriver == null) {
        break missingId;
      }

      id = R.id.tv_rate_card_title;
      TextView tvRateCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRateCardTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, after all
      // lookups have already succeeded.
      return new RateCardViewBinding((ConstraintLayout) rootView, editTextRateRentalFeedback,
          favoriteDriverAnchor, favoriteDriverSection, ivFavoriteDriverHeart,
          rateRentalCheckboxGroup, rateRentalCheckboxScrollView, rateRentalTitle, ratingBar,
          ratingBarArea, tvFavoriteDriver, tvRateCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The parent is given to inflate only so that layout params come from it. Attaching happens
   * through addView when attachToParent is true, and bind then checks the new tree the same way it
   * checks any other root.
   */
  @NonNull
  public static RateCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rate_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
