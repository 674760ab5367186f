/*
 * Holds typed references to the views of R.layout.rental_reason_fragment, a ScrollView screen with
 * a back button, a vehicle thumbnail and name, rental-reason and cost-center inputs,
 * approving-manager text and a submit button. inflate creates the layout and hands its root to
 * bind; bind looks up thirteen child IDs in a fixed order, casts the root, and passes everything
 * to the private constructor, which stores eleven of the looked-up views plus the root in final
 * fields. The first missing ID is reported in a NullPointerException, so a returned binding has no
 * null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lordedex.massiv.view.DebouncingButton;

public final class RentalReasonFragmentBinding implements ViewBinding {
    /**
     * The root ScrollView is the view passed to bind, not a child looked up by ID.
     */
    @NonNull
    private final ScrollView root;

    /**
     * There are two cost-center inputs: this plain EditText from edit_text_cost_center and
     * textInputEditTextCostCenter from text_input_edit_text_cost_center; they are separate views.
     */
    @NonNull
    public final EditText editTextCostCenter;

    @NonNull
    public final EditText editTextRentalReason;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivVehicleThumbnail;

    /**
     * Typed as DebouncingButton; a different class at rental_reason_submit_button fails with
     * ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final DebouncingButton rentalReasonSubmitButton;

    @NonNull
    public final TextInputEditText textInputEditTextCostCenter;

    @NonNull
    public final TextInputLayout textInputLayoutCostCenter;

    @NonNull
    public final TextView textViewApprovingManager;

    @NonNull
    public final TextView textViewApprovingManagerHeader;

    @NonNull
    public final TextView textViewCostCenterHeader;

    @NonNull
    public final TextView textViewVehicleName;

    /**
     * scrollView and topContent are accepted but not stored; scrollView is the same object as
     * rootView, and bind still requires top_content to exist.
     */
    private RentalReasonFragmentBinding(@NonNull ScrollView rootView, @NonNull EditText editTextCostCenter,
                                        @NonNull EditText editTextRentalReason, @NonNull ImageView ivBack,
                                        @NonNull ImageView ivVehicleThumbnail,
                                        @NonNull DebouncingButton rentalReasonSubmitButton,
                                        @NonNull ScrollView scrollView, @NonNull TextInputEditText textInputEditTextCostCenter, @NonNull TextInputLayout textInputLayoutCostCenter, @NonNull TextView textViewApprovingManager, @NonNull TextView textViewApprovingManagerHeader, @NonNull TextView textViewCostCenterHeader, @NonNull TextView textViewVehicleName, @NonNull LinearLayout topContent) {
        this.root = rootView;
        this.editTextCostCenter = editTextCostCenter;
        this.editTextRentalReason = editTextRentalReason;
        this.ivBack = ivBack;
        this.ivVehicleThumbnail = ivVehicleThumbnail;
        this.rentalReasonSubmitButton = rentalReasonSubmitButton;
        this.textInputEditTextCostCenter = textInputEditTextCostCenter;
        this.textInputLayoutCostCenter = textInputLayoutCostCenter;
        this.textViewApprovingManager = textViewApprovingManager;
        this.textViewApprovingManagerHeader = textViewApprovingManagerHeader;
        this.textViewCostCenterHeader = textViewCostCenterHeader;
        this.textViewVehicleName = textViewVehicleName;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static RentalReasonFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so parent only sets layout params; the view is
        // attached by hand when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.rental_reason_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RentalReasonFragmentBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the ID being looked up; a failed null check falls out of this block with id
        // naming the missing view.
        missingId:
        {
            id = R.id.edit_text_cost_center;
            EditText editTextCostCenter = ViewBindings.findChildViewById(rootView, id);
            if (editTextCostCenter != null) {
                id = R.id.edit_text_rental_reason;
                EditText editTextRentalReason = ViewBindings.findChildViewById(rootView, id);
                if (editTextRentalReason != null) {
                    id = R.id.iv_back;
                    ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
                    if (ivBack != null) {
                        // The ID is iv_vehicle_thumbnail_rental_reason while the field is
                        // ivVehicleThumbnail; keep both in mind when renaming.
                        id = R.id.iv_vehicle_thumbnail_rental_reason;
                        ImageView ivVehicleThumbnail = ViewBindings.findChildViewById(rootView, id);
                        if (ivVehicleThumbnail != null) {
                            id = R.id.rental_reason_submit_button;
                            DebouncingButton rentalReasonSubmitButton = ViewBindings.findChildViewById(rootView, id);
                            if (rentalReasonSubmitButton != null) {
                                // Cast runs after five lookups, so a non-ScrollView root throws
                                // ClassCastException only if the first five IDs are present.
                                ScrollView scrollView = (ScrollView) rootView;

                                id = R.id.text_input_edit_text_cost_center;
                                TextInputEditText textInputEditTextCostCenter = ViewBindings.findChildViewById(rootView, id);
                                if (textInputEditTextCostCenter != null) {
                                    id = R.id.text_input_layout_cost_center;
                                    TextInputLayout textInputLayoutCostCenter = ViewBindings.findChildViewById(rootView, id);
                                    if (textInputLayoutCostCenter != null) {
                                        id = R.id.text_view_approving_manager;
                                        TextView textViewApprovingManager = ViewBindings.findChildViewById(rootView, id);
                                        if (textViewApprovingManager != null) {
                                            id = R.id.text_view_approving_manager_header;
                                            TextView textViewApprovingManagerHeader = ViewBindings.findChildViewById(rootView, id);
                                            if (textViewApprovingManagerHeader != null) {
                                                id = R.id.text_view_cost_center_header;
                                                TextView textViewCostCenterHeader = ViewBindings.findChildViewById(rootView, id);
                                                if (textViewCostCenterHeader != null) {
                                                    id = R.id.text_view_vehicle_name;
                                                    TextView textViewVehicleName = ViewBindings.findChildViewById(rootView, id);
                                                    if (textViewVehicleName != null) {
                                                        // Final required lookup; reaching the return means
                                                        // all thirteen IDs were found.
                                                        id = R.id.top_content;
                                                        LinearLayout topContent = ViewBindings.findChildViewById(rootView, id);
                                                        if (topContent != null) {
                                                            // rootView is cast again; it and scrollView are the
                                                            // same object.
                                                            return new RentalReasonFragmentBinding((ScrollView) rootView
                                                                    , editTextCostCenter, editTextRentalReason, ivBack,
                                                                    ivVehicleThumbnail, rentalReasonSubmitButton,
                                                                    scrollView, textInputEditTextCostCenter,
                                                                    textInputLayoutCostCenter, textViewApprovingManager,
                                                                    textViewApprovingManagerHeader,
                                                                    textViewCostCenterHeader,
                                                                    textViewVehicleName, topContent);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the layout lacks text_view_approving_manager, id is still
        // R.id.text_view_approving_manager and the message ends with that full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
