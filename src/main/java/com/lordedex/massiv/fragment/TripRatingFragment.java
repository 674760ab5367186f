/*
 * Post-trip rating screen built on RateFragment. Its binding supplies the rate card and submit
 * button, and on each resume it loads the rating reasons and the current rental and shows the
 * rental's vehicle. Submitting sends the rating, feedback and chosen reasons to Carsharing. When
 * that succeeds, a top rating opens an app-rating prompt whose callbacks mark the rental as rated,
 * and any lower rating marks it as rated at once. The router comes from newInstance, or from
 * MainActivity in onCreate.
 */
package com.lordedex.massiv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.analytics2.AnalyticsManager;
import app.util.AnalyticsTracker2;
import app.util.AppLogger;
import app.util.RateAppPrompt;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.RatingReason;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.BaseActivity;
import com.lordedex.massiv.activity.MainActivity;
import com.lordedex.massiv.util.MainActivityRouter;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.RateCardView;

import app.ui.binding.FragmentRateRentalBinding;

import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class TripRatingFragment extends RateFragment<FragmentRateRentalBinding> implements RateCardView.RateCardViewListener {
  public static final String TAG = TripRatingFragment.class.getSimpleName();
  /**
   * Read again in every onResume; submit and markRentalRated both depend on it being set.
   */
  private Rental rental;
  private MainActivityRouter controller;

  /**
   * A result that arrives after the screen has stopped being resumed is ignored, so there is no
   * dialog or navigation work on a screen that has been left.
   */
  private Unit onRatingSubmitted(int rating, Unit unit) {
    if (isResumed2()) {
      dismissLoading();
      AnalyticsManager.INSTANCE.trackEvent(getString(R.string.event_name_mobile_trip_rating_completed), new HashMap<String, String>());
      handleStarRating(rating);
    }
    return null;
  }

  private Unit onReasonsLoaded(List<RatingReason> ratingReasons) {
    if (isResumed2()) {
      setReasons(ratingReasons);
    }
    return null;
  }

  private void scrollToBottom() {
    binding.getRoot();
    // Scrolls the root view to its bottom edge, so the submit button and the reasons section come
    // into view.
    binding.getRoot().scrollTo(0, binding.getRoot().getBottom());
  }

  /**
   * Returns Object so it fits the Function0<Object> callbacks taken by the rate prompt.
   */
  private Object markRentalRated() {
    controller.rentalStateManager.onRentalRated(rental.getId());
    return null;
  }

  public static TripRatingFragment newInstance(MainActivityRouter controller) {
    TripRatingFragment tripRatingFragment = new TripRatingFragment();
    // The router is only set in the field; onCreate falls back to MainActivity's router when it is
    // missing.
    tripRatingFragment.controller = controller;
    return tripRatingFragment;
  }

  private void scrollAfterDelay() {
    binding.getRoot();
    // The delay comes from an integer resource, so the scroll runs after the rating card's layout
    // has settled, not during the touch.
    binding.getRoot().postDelayed(this::scrollToBottom, getResources().getInteger(R.integer.rate_auto_scroll_delay));
  }

  private void handleStarRating(int rating) {
    // Only a rating equal to the star count, for example 5 of 5, opens the prompt. Both of its
    // callbacks mark the rental as rated, so it is recorded whatever the user picks.
    if (rating == rateCardView.getNumStars()) {
      Function0<Object> callback = this::markRentalRated;
      RateAppPrompt.showRatePrompt((BaseActivity) getActivity(), callback, callback);
    } else {
      controller.rentalStateManager.onRentalRated(rental.getId());
    }
  }

  @Override
  public void onTouchReleased() {
    scrollAfterDelay();
  }

  @Override
  protected FragmentRateRentalBinding createBinding(LayoutInflater inflater, @Nullable ViewGroup container) {
    FragmentRateRentalBinding rateRentalBinding = FragmentRateRentalBinding.inflate(inflater, container, false);
    // Calling setViews here meets RateFragment's check in onCreateView, which runs right after
    // this method returns.
    setViews(rateRentalBinding.rateCard, rateRentalBinding.ratingSubmitButton);
    return rateRentalBinding;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (controller == null && getActivity() instanceof MainActivity) {
      controller = ((MainActivity) getActivity()).getRouter();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The base class creates the binding and checks the views, so rateCardView and
    // debouncingButton can be used from here on.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    AppLogger.logFragmentLifecycle( "onCreateView " + this.getClass().getSimpleName());
    // Hides the keyboard and resizes the layout for it; onDestroy switches back to ADJUST_PAN.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    rateCardView.setRateCardViewListener(this);
    rateCardView.getFavoriteDriverSection().setVisibility(View.GONE);
    debouncingButton.setOnClickListener(this::onSubmitClick);
    setTitleText(getString(R.string.rating_prompt));

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalyticsTracker2.trackRatingScreenShown(getContext());
    // The reasons arrive asynchronously in onReasonsLoaded, which fills the card only while the
    // fragment is resumed.
    Carsharing.Companion.getInstance().getRatingReasons(errorDismissHandler, this::onReasonsLoaded);
    this.rental = Lordedex.Companion.getInstance().getRental();
    // The vehicle card is filled only when the rental has a vehicle.
    if (rental.getVehicle() != null) {
      binding.rateRentalVehicleCard.setVehicle(rental.getVehicle());
    }
  }

  public void onSubmitClick(View v) {
    ((DebouncingButton) v).setAnalyticString("score", String.valueOf(rateCardView.getRating()));
    showStatusMessage(R.string.reservation_submitting_rental_rating, false);
    // The rating is captured in a final local so the success callback reports the value that was
    // submitted, even if the bar changes afterwards.
    final int rating = rateCardView.getRating();
    List<RatingReason> selectedRatingReasons = rateCardView.getSelectedReasons();
    String feedback = rateCardView.getFeedback();

    Carsharing.Companion.getInstance().rateRental(rental, rating, feedback, selectedRatingReasons,
            errorSnackbarHandler, (unit) -> onRatingSubmitted(rating, unit));
  }
}
