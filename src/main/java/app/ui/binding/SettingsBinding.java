/*
 * Resolves the settings screen into typed fields under a ConstraintLayout root, including several
 * custom card views, a manager spinner and a save button. inflate builds the tree detached, adds
 * it to the parent if asked, and always finishes in bind. bind resolves ten ids in order and wraps
 * the user info section in its own SettingsInfoBinding. It throws with the name of the first
 * missing id, and an instance's fields never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.PrivacyPolicyDocumentCardView;
import com.lordedex.massiv.view.SettingsEditUserInfoCardView;

public final class SettingsBinding implements ViewBinding {
    public final CardView managersCard;

    public final CardView policyFrameCard;

    public final AppCompatSpinner managerListSpinner;

    public final PrivacyPolicyDocumentCardView policyDocumentView;

    public final SettingsEditUserInfoCardView editUserInfoView;

    public final FrameLayout policyFrame;

    public final DebouncingButton saveChangesButton;

    /**
     * Nested binding created from the view under settings_user_info, rather than the raw view
     * itself.
     */
    public final SettingsInfoBinding userInfo;

    public final TextView privacyHeader;

    private final ConstraintLayout rootLayout;

    private SettingsBinding(ConstraintLayout rootLayout, CardView managersCard,
            CardView policyFrameCard, AppCompatSpinner managerListSpinner,
            PrivacyPolicyDocumentCardView policyDocumentView,
            SettingsEditUserInfoCardView editUserInfoView, FrameLayout policyFrame,
            DebouncingButton saveChangesButton, SettingsInfoBinding userInfo,
            LinearLayout userInfoHolder, TextView privacyHeader) {
        this.rootLayout = rootLayout;
        this.managersCard = managersCard;
        this.policyFrameCard = policyFrameCard;
        this.managerListSpinner = managerListSpinner;
        this.policyDocumentView = policyDocumentView;
        this.editUserInfoView = editUserInfoView;
        this.policyFrame = policyFrame;
        this.saveChangesButton = saveChangesButton;
        this.userInfo = userInfo;
        this.privacyHeader = privacyHeader;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * The layout is inflated with attachToRoot false, so parent supplies only layout parameters.
     * The root is added to parent by hand when attachToParent is true, so parent must be non-null
     * in that case.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A binding is returned only if all ten lookups find their view. A null breaks out of the
     * labeled block, and the throw below reports the id of that lookup.
     */
    public static SettingsBinding bind(View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.card_view_settings_managers_spinner;
            CardView managersCard = ViewBindings.findChildViewById(rootView, id);
            if (managersCard == null) {
                break missingId;
            }

            id = R.id.card_view_settings_policy_frame;
            CardView policyFrameCard = ViewBindings.findChildViewById(rootView, id);
            if (policyFrameCard == null) {
                break missingId;
            }

            id = R.id.manager_list_spinner;
            AppCompatSpinner managerListSpinner = ViewBindings.findChildViewById(rootView, id);
            if (managerListSpinner == null) {
                break missingId;
            }

            id = R.id.reg_policy_document_view;
            PrivacyPolicyDocumentCardView policyDocumentView = ViewBindings.findChildViewById(rootView, id);
            if (policyDocumentView == null) {
                break missingId;
            }

            id = R.id.settings_edit_user_info;
            SettingsEditUserInfoCardView editUserInfoView = ViewBindings.findChildViewById(rootView, id);
            if (editUserInfoView == null) {
                break missingId;
            }

            id = R.id.settings_policy_frame;
            FrameLayout policyFrame = ViewBindings.findChildViewById(rootView, id);
            if (policyFrame == null) {
                break missingId;
            }

            id = R.id.settings_save_changes_button;
            DebouncingButton saveChangesButton = ViewBindings.findChildViewById(rootView, id);
            if (saveChangesButton == null) {
                break missingId;
            }

            id = R.id.settings_user_info;
            View userInfo = ViewBindings.findChildViewById(rootView, id);
            if (userInfo == null) {
                break missingId;
            }
            // Runs after the null check above but before settings_userinfo_holder and
            // settings_privacy_header are checked. So anything this nested bind throws surfaces
            // before those two ids could be reported missing.
            SettingsInfoBinding binding_userInfo = SettingsInfoBinding.bind(userInfo);

            id = R.id.settings_userinfo_holder;
            LinearLayout userInfoHolder = ViewBindings.findChildViewById(rootView, id);
            if (userInfoHolder == null) {
                break missingId;
            }

            id = R.id.settings_privacy_header;
            TextView privacyHeader = ViewBindings.findChildViewById(rootView, id);
            if (privacyHeader == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only here, after all lookups pass, so a root of
            // another type fails with ClassCastException.
            return new SettingsBinding((ConstraintLayout) rootView, managersCard, policyFrameCard,
                    managerListSpinner, policyDocumentView, editUserInfoView, policyFrame,
                    saveChangesButton, binding_userInfo, userInfoHolder, privacyHeader);
        }
        // getResourceName gives the package-qualified entry name, so a missing
        // manager_list_spinner produces a message ending in id/manager_list_spinner.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
