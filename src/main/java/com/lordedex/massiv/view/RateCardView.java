/*
 * A rating card that inflates its layout through a generated binding and exposes the star bar,
 * free-text feedback and a group of reason checkboxes. Reasons come either as plain strings, which
 * give untagged checkboxes with no change listener, or as RatingReason models, which give tagged
 * checkboxes whose toggles are sent to analytics and kept in selectedReasons. Focusing the
 * feedback field sends an analytics event, and lifting a finger from it notifies an optional
 * RateCardViewListener. The optional reason section is shown only when the group holds at least
 * one checkbox.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import app.util.AnalyticsTracker2;
import app.util.AppLogger;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.RatingReason;

import app.ui.binding.RateCardViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RateCardView extends BaseCustomView {

    /**
     * One shared listener instance is attached to every model-backed checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (CompoundButton buttonView, boolean isChecked) -> onReasonCheckedChanged(buttonView, isChecked);
    /**
     * Holds reasons in the order they were checked, and getSelectedReasons returns this same list,
     * so callers see later changes.
     */
    List<RatingReason> selectedReasons = new ArrayList<>();
    /**
     * Assigned in initLayout, and every accessor below reads through it.
     */
    RateCardViewBinding binding;
    private RateCardViewListener listener;

    public RateCardView(Context context) {
        super(context);
    }

    public RateCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The group is empty before any reasons are set, or after a set call that got an empty list or
     * reasons that all had no text.
     */
    private boolean isReasonListEmpty() {
        return binding.rateRentalCheckboxGroup.getChildCount() < 1;
    }

    private void onFreeFormFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            AnalyticsTracker2.trackAnalyticsEvent(getContext().getString(R.string.rating_free_form_text_selected),
                    "button");
        }
    }

    private void onReasonCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLogger.logRandom(buttonView.getTag().getClass().getSimpleName());
        // Tags that are not RatingReason leave selectedReasons unchanged.
        if (buttonView.getTag() != null && (buttonView.getTag() instanceof RatingReason)) {
            RatingReason reason = (RatingReason) buttonView.getTag();
            if (isChecked) {
                AnalyticsTracker2.trackEventWithFields(getContext().getString(R.string.rating_reason_selected),
                        "button", getContext().getString(R.string.reason),
                        String.valueOf(reason.getId()));
                selectedReasons.add(reason);
            } else {
                AnalyticsTracker2.trackEventWithFields(getContext().getString(R.string.rating_reason_deselected),
                        "button", getContext().getString(R.string.reason),
                        String.valueOf(reason.getId()));
                // remove takes out the element equal to the tag, which is the same object that was
                // added when the box was checked.
                selectedReasons.remove(reason);
            }
        }
    }

    /**
     * Orders reasons by ascending id, so ids 7, 2, 5 become 2, 5, 7.
     */
    private static int compareById(final RatingReason o1, final RatingReason o2) {
        return Long.compare(o1.getId(), o2.getId());
    }

    @Override
    protected void initLayout() {
        binding = RateCardViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.editTextRateRentalFeedback.setOnFocusChangeListener((v, hasFocus) -> onFreeFormFocusChanged(v, hasFocus));
        // onTouch returns false, so the text field still handles the touch as usual.
        binding.editTextRateRentalFeedback.setOnTouchListener(this::onTouch);
    }

    public View getFavoriteDriverSection() {
        return binding.favoriteDriverSection;
    }

    public String getFeedback() {
        // Empty feedback yields null rather than an empty string.
        return !TextUtils.isEmpty(binding.editTextRateRentalFeedback.getText()) ? binding.editTextRateRentalFeedback.getText().toString() : null;
    }

    public int getNumStars() {
        return binding.ratingBar.getNumStars();
    }

    public LinearLayout getRateRentalCheckboxGroup() {
        return binding.rateRentalCheckboxGroup;
    }

    public int getRating() {
        // The float rating is truncated, so 3.5 returns 3.
        return (int) binding.ratingBar.getRating();
    }

    public RatingBar getRatingBar() {
        return binding.ratingBar;
    }

    public List<RatingReason> getSelectedReasons() {
        return selectedReasons;
    }

    boolean onTouch(final View view, final MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && listener != null) {
            listener.onTouchReleased();
        }
        return false;
    }

    public void hideOptionalSection() {
        binding.rateRentalCheckboxScrollView.setVisibility(GONE);
    }

    public void showOptionalSection() {
        // Stays hidden when there are no reasons, so showing never reveals an empty scroll area.
        if (!isReasonListEmpty()) {
            binding.rateRentalCheckboxScrollView.setVisibility(VISIBLE);
        }
    }

    public void setRateCardTitleText(String title) {
        binding.tvRateCardTitle.setText(title);
    }

    public void setRateCardViewListener(RateCardViewListener listener) {
        this.listener = listener;
    }

    public void setRatingReasons(List<String> ratingReasonsList) {
        // Replaces any existing checkboxes. These boxes get no tag or listener, so checking them
        // never changes selectedReasons.
        binding.rateRentalCheckboxGroup.removeAllViews();
        for (String reason : ratingReasonsList) {
            CheckBox checkBox = new RateCheckBox(getContext());
            checkBox.setTextColor(getResources().getColor(R.color.rate_ride_checkbox_text));
            checkBox.setText(reason);
            binding.rateRentalCheckboxGroup.addView(checkBox);
        }
    }

    public void setRatingReasonsModel(List<? extends RatingReason> ratingReasonsList) {
        binding.rateRentalCheckboxGroup.removeAllViews();
        // Clearing the selections together with the views keeps selectedReasons in step with the
        // new boxes, which all start unchecked.
        selectedReasons.clear();

        // Sorts the caller's list in place, so the list passed in must be modifiable.
        Collections.sort(ratingReasonsList, (o1, o2) -> compareById(o1, o2));
        for (RatingReason reason : ratingReasonsList) {
            String reasonText = reason.getStringResource(getContext());
            // A reason with no text for this context gets no checkbox and cannot be selected.
            if (null != reasonText) {
                CheckBox checkBox = new RateCheckBox(getContext());
                checkBox.setTextColor(getResources().getColor(R.color.rate_rate_card_title_text));
                checkBox.setText(reasonText);
                checkBox.setTag(reason);
                checkBox.setOnCheckedChangeListener(checkedChangeListener);
                binding.rateRentalCheckboxGroup.addView(checkBox);
            }
        }
    }

    public interface RateCardViewListener {
        void onTouchReleased();
    }
}
