/*
 * Binds a feedback card's views to typed fields, so callers can drive a thumbs-up or thumbs-down
 * rating, a comment box and submit button, and the submitted and failure messages. Only bind is
 * offered, so the card must be inflated by the caller and its root passed in. bind checks each
 * required child in a fixed order, reuses the root as the container, and throws an exception
 * naming the first missing id. The binding then holds only final references.
 */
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

/**
 * Exposes every view it checks; getRoot and feedbackContainer return the same CardView.
 */
public final class FeedbackBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final EditText feedbackInput;

    @NonNull
    public final LinearLayout feedbackForm;

    @NonNull
    public final CardView feedbackContainer;

    @NonNull
    public final TextView submitErrorHeader;

    @NonNull
    public final TextView submitErrorText;

    @NonNull
    public final TextView submittedText;

    @NonNull
    public final TextView submittedHeader;

    @NonNull
    public final ImageView thumbsDownButton;

    @NonNull
    public final ImageView thumbsUpButton;

    @NonNull
    public final DebouncingButton submitFeedback;

    @NonNull
    public final TextView feedbackQuestion;

    private FeedbackBinding(@NonNull CardView rootView, @NonNull EditText feedbackInput,
            @NonNull LinearLayout feedbackForm, @NonNull CardView feedbackContainer,
            @NonNull TextView submitErrorHeader, @NonNull TextView submitErrorText,
            @NonNull TextView submittedText, @NonNull TextView submittedHeader,
            @NonNull ImageView thumbsDownButton, @NonNull ImageView thumbsUpButton,
            @NonNull DebouncingButton submitFeedback, @NonNull TextView feedbackQuestion) {
        this.rootView = rootView;
        this.feedbackInput = feedbackInput;
        this.feedbackForm = feedbackForm;
        this.feedbackContainer = feedbackContainer;
        this.submitErrorHeader = submitErrorHeader;
        this.submitErrorText = submitErrorText;
        this.submittedText = submittedText;
        this.submittedHeader = submittedHeader;
        this.thumbsDownButton = thumbsDownButton;
        this.thumbsUpButton = thumbsUpButton;
        this.submitFeedback = submitFeedback;
        this.feedbackQuestion = feedbackQuestion;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * The root must be a CardView, since it is cast twice: once for the container field and once
     * for the root.
     */
    @NonNull
    public static FeedbackBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // id always holds the id most recently tried, so after a break the code below reports that
        // view. For instance, if edit_text_feedback is present and feedback_buttons_container is
        // absent, the exception names feedback_buttons_container.
        missingId: {
            id = R.id.edit_text_feedback;
            EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
            if (feedbackInput == null) {
                break missingId;
            }

            id = R.id.feedback_buttons_container;
            LinearLayout feedbackForm = ViewBindings.findChildViewById(rootView, id);
            if (feedbackForm == null) {
                break missingId;
            }

            // The container is the root card itself. ViewBindings.findChildViewById searches only
            // the root's children and their descendants, so a lookup would never match the root's
            // own id. No id is set for this step, so a non-CardView root fails with
            // ClassCastException instead of the missing-view message.
            CardView feedbackContainer = (CardView) rootView;

            id = R.id.feedback_submitted_failure;
            TextView submitErrorHeader = ViewBindings.findChildViewById(rootView, id);
            if (submitErrorHeader == null) {
                break missingId;
            }

            id = R.id.feedback_submitted_failure_subtitle;
            TextView submitErrorText = ViewBindings.findChildViewById(rootView, id);
            if (submitErrorText == null) {
                break missingId;
            }

            id = R.id.feedback_submitted_subtitle;
            TextView submittedText = ViewBindings.findChildViewById(rootView, id);
            if (submittedText == null) {
                break missingId;
            }

            id = R.id.feedback_thank_you;
            TextView submittedHeader = ViewBindings.findChildViewById(rootView, id);
            if (submittedHeader == null) {
                break missingId;
            }

            id = R.id.iv_bad_selection;
            ImageView thumbsDownButton = ViewBindings.findChildViewById(rootView, id);
            if (thumbsDownButton == null) {
                break missingId;
            }

            id = R.id.iv_good_selection;
            ImageView thumbsUpButton = ViewBindings.findChildViewById(rootView, id);
            if (thumbsUpButton == null) {
                break missingId;
            }

            id = R.id.submit_feedback_button;
            DebouncingButton submitFeedback = ViewBindings.findChildViewById(rootView, id);
            if (submitFeedback == null) {
                break missingId;
            }

            id = R.id.tv_feedback_title;
            TextView feedbackQuestion = ViewBindings.findChildViewById(rootView, id);
            if (feedbackQuestion == null) {
                break missingId;
            }

            // The root argument and the container argument are the same object.
            return new FeedbackBinding((CardView) rootView, feedbackInput, feedbackForm,
                    feedbackContainer, submitErrorHeader, submitErrorText, submittedText, submittedHeader,
                    thumbsDownButton, thumbsUpButton, submitFeedback, feedbackQuestion);
        }
        // Only a failed lookup reaches here; getResourceName turns the stored id into a qualified
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
