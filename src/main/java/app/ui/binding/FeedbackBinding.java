package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class FeedbackBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final EditText feedbackEditText;

    @NonNull
    public final LinearLayout buttonsContainer;

    @NonNull
    public final CardView feedbackCard;

    @NonNull
    public final TextView failureTitle;

    @NonNull
    public final TextView failureSubtitle;

    @NonNull
    public final TextView submittedSubtitle;

    @NonNull
    public final TextView thankYouText;

    @NonNull
    public final ImageView badSelectionIcon;

    @NonNull
    public final ImageView goodSelectionIcon;

    @NonNull
    public final DebouncingButton submitButton;

    @NonNull
    public final TextView titleText;

    private FeedbackBinding(@NonNull CardView rootView, @NonNull EditText feedbackEditText,
            @NonNull LinearLayout buttonsContainer, @NonNull CardView feedbackCard,
            @NonNull TextView failureTitle, @NonNull TextView failureSubtitle,
            @NonNull TextView submittedSubtitle, @NonNull TextView thankYouText,
            @NonNull ImageView badSelectionIcon, @NonNull ImageView goodSelectionIcon,
            @NonNull DebouncingButton submitButton, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.feedbackEditText = feedbackEditText;
        this.buttonsContainer = buttonsContainer;
        this.feedbackCard = feedbackCard;
        this.failureTitle = failureTitle;
        this.failureSubtitle = failureSubtitle;
        this.submittedSubtitle = submittedSubtitle;
        this.thankYouText = thankYouText;
        this.badSelectionIcon = badSelectionIcon;
        this.goodSelectionIcon = goodSelectionIcon;
        this.submitButton = submitButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        missingId: {
            id = R.id.edit_text_feedback;
            EditText feedbackEditText = ViewBindings.findChildViewById(rootView, id);
            if (feedbackEditText == null) {
                break missingId;
            }

            id = R.id.feedback_buttons_container;
            LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonsContainer == null) {
                break missingId;
            }

            CardView feedbackCard = (CardView) rootView;

            id = R.id.feedback_submitted_failure;
            TextView failureTitle = ViewBindings.findChildViewById(rootView, id);
            if (failureTitle == null) {
                break missingId;
            }

            id = R.id.feedback_submitted_failure_subtitle;
            TextView failureSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (failureSubtitle == null) {
                break missingId;
            }

            id = R.id.feedback_submitted_subtitle;
            TextView submittedSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (submittedSubtitle == null) {
                break missingId;
            }

            id = R.id.feedback_thank_you;
            TextView thankYouText = ViewBindings.findChildViewById(rootView, id);
            if (thankYouText == null) {
                break missingId;
            }

            id = R.id.iv_bad_selection;
            ImageView badSelectionIcon = ViewBindings.findChildViewById(rootView, id);
            if (badSelectionIcon == null) {
                break missingId;
            }

            id = R.id.iv_good_selection;
            ImageView goodSelectionIcon = ViewBindings.findChildViewById(rootView, id);
            if (goodSelectionIcon == null) {
                break missingId;
            }

            id = R.id.submit_feedback_button;
            DebouncingButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.tv_feedback_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new FeedbackBinding((CardView) rootView, feedbackEditText, buttonsContainer,
                    feedbackCard, failureTitle, failureSubtitle, submittedSubtitle, thankYouText,
                    badSelectionIcon, goodSelectionIcon, submitButton, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
