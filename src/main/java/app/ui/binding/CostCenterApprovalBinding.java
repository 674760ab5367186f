/*
 * Binds a cost center approval layout of labels, text inputs, an undo and an update button, and a
 * nested approval status banner. bind finds each id under the root in turn and wraps the banner
 * subview in its own ApprovalStatusBinding. It builds the instance only after every lookup
 * succeeds, so a returned binding has all fields set. The root view must be a LinearLayout. Other
 * bindings embed this one: the trip detail binding passes one of its own subviews to this bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lordedex.massiv.view.DebouncingButton;

public final class CostCenterApprovalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView approvalByText;

  /**
   * Holds a binding for the banner subview rather than the view itself, so the banner's inner
   * widgets are reached through this field.
   */
  @NonNull
  public final ApprovalStatusBinding approvalStatusBannerRoot;

  @NonNull
  public final TextView approverEmailText;

  @NonNull
  public final TextView approverNameText;

  @NonNull
  public final DebouncingButton buttonUndo;

  @NonNull
  public final DebouncingButton buttonUpdate;

  @NonNull
  public final EditText editTextCostCenter;

  @NonNull
  public final LinearLayout linearLayoutButtons;

  @NonNull
  public final TextInputEditText textInputEditTextCostCenter;

  @NonNull
  public final TextInputLayout textInputLayoutCostCenter;

  @NonNull
  public final TextView textViewCostCenterHeader;

  /**
   * Private: instances come only from bind, after every view has been found and the banner has
   * been bound.
   */
  private CostCenterApprovalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView approvalByText,
      @NonNull ApprovalStatusBinding approvalStatusBannerRoot,
      @NonNull TextView approverEmailText, @NonNull TextView approverNameText,
      @NonNull DebouncingButton buttonUndo, @NonNull DebouncingButton buttonUpdate,
      @NonNull EditText editTextCostCenter, @NonNull LinearLayout linearLayoutButtons,
      @NonNull TextInputEditText textInputEditTextCostCenter,
      @NonNull TextInputLayout textInputLayoutCostCenter,
      @NonNull TextView textViewCostCenterHeader) {
    this.rootView = rootView;
    this.approvalByText = approvalByText;
    this.approvalStatusBannerRoot = approvalStatusBannerRoot;
    this.approverEmailText = approverEmailText;
    this.approverNameText = approverNameText;
    this.buttonUndo = buttonUndo;
    this.buttonUpdate = buttonUpdate;
    this.editTextCostCenter = editTextCostCenter;
    this.linearLayoutButtons = linearLayoutButtons;
    this.textInputEditTextCostCenter = textInputEditTextCostCenter;
    this.textInputLayoutCostCenter = textInputLayoutCostCenter;
    this.textViewCostCenterHeader = textViewCostCenterHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order written and stop at the first missing id, and id always holds the id
   * being searched. For example, if button_undo is absent, the first four views are found and the
   * banner is already bound, then the search breaks and the message names button_undo. In that
   * case button_update and the later ids are never searched.
   */
  @NonNull
  public static CostCenterApprovalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.approval_by_text;
      TextView approvalByText = ViewBindings.findChildViewById(rootView, id);
      if (approvalByText == null) {
        break missingId;
      }

      // The banner is found as a plain View because the next step builds its typed wrapper from
      // it.
      id = R.id.approval_status_banner_root;
      View approvalStatusBannerRoot = ViewBindings.findChildViewById(rootView, id);
      if (approvalStatusBannerRoot == null) {
        break missingId;
      }
      // The nested bind runs on the banner subtree only, not on the whole root. It runs before the
      // remaining outer lookups, so it happens even if a later outer id turns out to be missing.
      ApprovalStatusBinding binding_approvalStatusBannerRoot = ApprovalStatusBinding.bind(approvalStatusBannerRoot);

      id = R.id.approver_email_text;
      TextView approverEmailText = ViewBindings.findChildViewById(rootView, id);
      if (approverEmailText == null) {
        break missingId;
      }

      id = R.id.approver_name_text;
      TextView approverNameText = ViewBindings.findChildViewById(rootView, id);
      if (approverNameText == null) {
        break missingId;
      }

      id = R.id.button_undo;
      DebouncingButton buttonUndo = ViewBindings.findChildViewById(rootView, id);
      if (buttonUndo == null) {
        break missingId;
      }

      id = R.id.button_update;
      DebouncingButton buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.edit_text_cost_center;
      EditText editTextCostCenter = ViewBindings.findChildViewById(rootView, id);
      if (editTextCostCenter == null) {
        break missingId;
      }

      id = R.id.linear_layout_buttons;
      LinearLayout linearLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButtons == null) {
        break missingId;
      }

      id = R.id.text_input_edit_text_cost_center;
      TextInputEditText textInputEditTextCostCenter = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditTextCostCenter == null) {
        break missingId;
      }

      id = R.id.text_input_layout_cost_center;
      TextInputLayout textInputLayoutCostCenter = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCostCenter == null) {
        break missingId;
      }

      id = R.id.text_view_cost_center_header;
      TextView textViewCostCenterHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewCostCenterHeader == null) {
        break missingId;
      }

      // Casting to LinearLayout here means a root of any other type fails with ClassCastException,
      // even when all ids are present.
      return new CostCenterApprovalBinding((LinearLayout) rootView, approvalByText,
          binding_approvalStatusBannerRoot, approverEmailText, approverNameText, buttonUndo,
          buttonUpdate, editTextCostCenter, linearLayoutButtons, textInputEditTextCostCenter,
          textInputLayoutCostCenter, textViewCostCenterHeader);
    }
    // getResourceName turns the integer id into a package:type/entry name, so the message names
    // the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
