/*
 * Connects the views of the agency selection screen to typed fields. inflate builds the view tree
 * from R.layout.activity_agency_selector, attaches it if asked, and hands the root to bind. bind
 * looks up each required child by id and either returns a binding or throws an exception naming
 * the first absent view. Callers then read the public fields and getRoot; a binding holds nothing
 * but these final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lordedex.massiv.view.DebouncingButton;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once a
 * binding exists.
 */
public final class AgencySelectorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView agencyEntryCard;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final DebouncingButton submitButton;

    @NonNull
    public final TextInputLayout agencyCodeLayout;

    /**
     * Receives all eight child views that bind checked but stores only four of them plus the root;
     * the edit text, logo and two text views must still exist in the layout or bind fails.
     */
    private AgencySelectorBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView agencyEntryCard, @NonNull ImageView backgroundImage,
            @NonNull DebouncingButton submitButton, @NonNull TextInputEditText agencyCodeEditText,
            @NonNull ImageView logoImage, @NonNull TextInputLayout agencyCodeLayout,
            @NonNull TextView instructionsText, @NonNull TextView welcomeTitleText) {
        this.rootView = rootView;
        this.agencyEntryCard = agencyEntryCard;
        this.backgroundImage = backgroundImage;
        this.submitButton = submitButton;
        this.agencyCodeLayout = agencyCodeLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AgencySelectorBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so no container layout params are applied and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AgencySelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the call returns the new root rather than the
        // parent, which is the view bind needs; attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_agency_selector, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AgencySelectorBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its resource name.
        int id;
        // Each failed lookup breaks out of this block with id still holding the id just tried, so
        // the code after the block knows which view was absent. For example, if btnSubmit is
        // missing, id equals R.id.btnSubmit and the exception names that resource.
        missingId: {
            id = R.id.agencyEntryCard;
            CardView agencyEntryCard = ViewBindings.findChildViewById(rootView, id);
            if (agencyEntryCard == null) {
                break missingId;
            }

            id = R.id.bkgDefault;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.btnSubmit;
            DebouncingButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.editTextAgencyCode;
            TextInputEditText agencyCodeEditText = ViewBindings.findChildViewById(rootView, id);
            if (agencyCodeEditText == null) {
                break missingId;
            }

            id = R.id.imageViewLogo;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.textInputAgencyCode;
            TextInputLayout agencyCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (agencyCodeLayout == null) {
                break missingId;
            }

            id = R.id.textViewInstructions;
            TextView instructionsText = ViewBindings.findChildViewById(rootView, id);
            if (instructionsText == null) {
                break missingId;
            }

            id = R.id.textViewWelcomeTitle;
            TextView welcomeTitleText = ViewBindings.findChildViewById(rootView, id);
            if (welcomeTitleText == null) {
                break missingId;
            }

            // A layout whose root is not a ConstraintLayout fails here with ClassCastException
            // instead of the missing-view message.
            return new AgencySelectorBinding((ConstraintLayout) rootView, agencyEntryCard,
                    backgroundImage, submitButton, agencyCodeEditText, logoImage, agencyCodeLayout,
                    instructionsText, welcomeTitleText);
        }
        // getResourceName gives the qualified package:type/entry name, so the message identifies
        // the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
