/*
 * Shows the end-of-rental rating screen: a rate card for stars, reasons and feedback, and a card
 * for the rented vehicle. onResume loads the current rental and fetches rating reasons
 * asynchronously. The submit click reads the card's values and sends them with the rental to the
 * carsharing service; the reply logs an analytics event and finishes the rental. The rental field
 * is set only in onResume, so submitting relies on that having run first. The rate card calls back
 * through onScrollNeeded to scroll the cards to the bottom after a delay.
 */
package com.lordedex.massiv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.BaseActivity;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.RateCardView;
import com.lordedex.massiv.view.RateRentalVehicleCardView;

import app.common.core.analytics.events.AnalyticsLogger;
import app.common.core.service.RentalActionService;
import app.common.core.util.DebugLog;
import app.common.core.util.PromptHelper;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function0;

public class RateRentalFragment extends RateFragment implements RateCardView.RateCardListener {
    public static final String TAG = RateRentalFragment.class.getSimpleName();

    @BindView(R.id.rate_card)
    RateCardView rateCardView;
    @BindView(R.id.rate_rental_vehicle_card)
    RateRentalVehicleCardView rateRentalVehicleCard;
    @BindView(R.id.scroll_rate_rental_cards)
    ScrollView scrollViewRateRetalCards;

    private Rental rental;

    /**
     * Posts the scroll after the delay in the rate_auto_scroll_delay integer resource. The field
     * is checked again inside the runnable because it may have become null before the delay
     * elapses.
     */
    private void scrollToBottom() {
        if (scrollViewRateRetalCards != null) {
            scrollViewRateRetalCards.postDelayed(() -> {
                if (scrollViewRateRetalCards != null)
                    scrollViewRateRetalCards.scrollTo(0, scrollViewRateRetalCards.getBottom());
            }, getResources().getInteger(R.integer.rate_auto_scroll_delay));
        }
    }

    public static RateRentalFragment newInstance() {
        RateRentalFragment fragment = new RateRentalFragment();
        return fragment;
    }

    @OnClick(R.id.rating_submit_button)
    public void onClick(DebouncingButton button) {
        button.put("score", String.valueOf(rateCardView.getRating()));

        // The progress indicator is hidden only inside the reply callback, and only while the
        // fragment is attached.
        showProgress(R.string.reservation_submitting_rental_rating, false);
        final int rating = rateCardView.getRating();
        final List selectedReasons = rateCardView.getSelectedReasons();
        final String feedback = rateCardView.getFeedback();

        Carsharing.Companion.getInstance().rateRental(this.rental,
                rating, feedback, selectedReasons, ratingRequestId, (t) -> {
                    // The reply can arrive after the fragment is detached; UI updates, logging and
                    // finishing the rental are all skipped then.
                    if (isAttached()) {
                        hideProgress();
                        AnalyticsLogger.Companion.logEvent(getString(R.string.event_name_mobile_trip_rating_completed), new HashMap<>());
                        completeRating(rating);
                    }
                    return null;
                });
    }

    private void completeRating(int rating) {
        // A rating equal to the star count (for example 5 of 5 stars) shows a confirmation prompt
        // first. The same action is passed as both prompt callbacks, so the rental is finished
        // either way.
        if (rating == rateCardView.getNumStars()) { // highest rating
            Function0 finishRentalAction = () -> {
                RentalActionService.getInstance().finish(rental.getId());
                return null;
            };
            PromptHelper.showConfirmation((BaseActivity) getActivity(), finishRentalAction, finishRentalAction);
        } else {
            RentalActionService.getInstance().finish(rental.getId());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rateCardView is used right after this call, so the views must already be bound when the
        // superclass's onCreateView returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        DebugLog.log("onCreateView " + RateRentalFragment.class.getSimpleName());
        final Activity activity = getActivity();
        // Changes the activity window's keyboard mode to hidden plus resize; onDestroy switches it
        // back to pan mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rateCardView.setRateCardViewListener(this);
        rateCardView.getFavoriteDriverSection().setVisibility(View.GONE);
        setTitleText(getString(R.string.rating_prompt));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The window belongs to the activity, which outlives this fragment, so the resize mode set
        // in onCreateView is undone here.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Carsharing.Companion.getInstance().getRatingReasons(reasonsCategory, (reasons) -> {
            if (isAttached()) {
                setRatingReasons(reasons);
            }
            return null;
        });

        // The rental is re-read on every resume. The vehicle card is filled only when the rental
        // has a vehicle.
        rental = Lordedex.Companion.getInstance().getRental();
        if (rental.getVehicle() != null) {
            rateRentalVehicleCard.setVehicle(rental.getVehicle());
        }
    }

    @Override
    public void onScrollNeeded() {
        scrollToBottom();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate_rental;
    }
}
