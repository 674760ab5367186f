/*
 * Base for star-rating screens. A subclass inflates its binding in createBinding and must call
 * setViews there, and onCreateView then attaches the rating-bar listener. A rating below one is
 * put back to one. When the user changes the rating, the submit button is enabled, the reasons
 * section is shown or hidden and the choice is sent to analytics.
 */
package com.lordedex.massiv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.util.AnalyticsTracker2;
import app.util.AppLogger;

import com.lordedex.api.impl.responses.RatingReason;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.RateCardView;

import java.util.List;

public abstract class RateFragment<T extends ViewBinding> extends ActionBarFragment {

  protected T binding;
  protected RateCardView rateCardView;
  protected DebouncingButton debouncingButton;

  private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
    // This stops the bar from showing zero stars. The current call still goes on with the original
    // value: a user rating of 0.5 resets the bar to 1, but (int) 0.5 = 0 is passed on, and since 0
    // ≤ 3 the reasons are shown.
    if (rating < 1) {
      ratingBar.setRating(1);
    }
    if (fromUser) {
      debouncingButton.setEnabled(true);
      // The cast truncates the value: 3.5 becomes 3, which shows the reasons, and 4.0 hides them.
      onRatingSelected((int) rating);
      AnalyticsTracker2.trackRatingSelected(getContext(), rating);
    }
  }

  private void bindRatingBar() {
    rateCardView.getRatingBar().setOnRatingBarChangeListener(this::onRatingChanged);
  }

  private void onRatingSelected(int rating) {
    if (isLowRating(rating)) {
      showReasonsSection(rating);
    } else {
      hideReasonsSection();
    }
  }

  protected abstract T createBinding(LayoutInflater inflater, @Nullable ViewGroup container);

  protected void setViews(RateCardView rateCardView, DebouncingButton debouncingButton) {
    this.rateCardView = rateCardView;
    this.debouncingButton = debouncingButton;
  }

  protected void setTitleText(String title) {
    rateCardView.setRateCardTitleText(title);
  }

  protected void setReasons(List<? extends RatingReason> reasons) {
    rateCardView.setRatingReasonsModel(reasons);
  }

  protected void hideReasonsSection() {
    rateCardView.hideOptionalSection();
  }

  protected void showReasonsSection(int rating) {
    rateCardView.showOptionalSection();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    AppLogger.logFragmentLifecycle("onCreateView " + this.getClass().getSimpleName());
    binding = createBinding(inflater, container);
    // This check comes after createBinding because subclasses are expected to call setViews from
    // inside it; without that call the listener binding below would have no view to use.
    if (rateCardView == null || debouncingButton == null) {
      throw new IllegalStateException("views must be set by the subclass in order to use RateFragment.");
    }
    bindRatingBar();
    return binding.getRoot();
  }

  private boolean isLowRating(int rating) {
    // Ratings from 1 to 3 count as low and show the reasons section, and 4 or more hide it.
    return rating <= 3;
  }
}
