/*
 * Looks up RateFragment's rating bar, rate card and submit button by ID in the inflated view;
 * unbind nulls all three. Each lookup throws if the view is absent or not of the stated type.
 */
package com.lordedex.massiv.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gigcarshare.R;
import com.lordedex.massiv.view.RateCardView;

public class RateFragment_ViewBinding implements Unbinder {
  private RateFragment target;

  public RateFragment_ViewBinding(RateFragment target, View source) {
    this.target = target;

    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.rateCard = Utils.findRequiredViewAsType(source, R.id.rate_card, "field 'rateCard'", RateCardView.class);
    target.buttonSubmitReviewRating = Utils.findRequiredViewAsType(source, R.id.rating_submit_button, "field 'buttonSubmitReviewRating'", Button.class);
  }

  @Override
  public void unbind() {
    RateFragment target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail fast instead of
    // touching a fragment already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.rateCard = null;
    target.buttonSubmitReviewRating = null;
  }
}
