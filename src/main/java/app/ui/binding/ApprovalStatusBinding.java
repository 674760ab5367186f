/*
 * Binds an inflated approval-status layout to typed fields. bind casts the given root to
 * LinearLayout, finds the image and text children by ID, and builds an immutable holder whose
 * rootView and layout fields point at the same view. If a child is absent, binding stops with a
 * NullPointerException that names the missing resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class ApprovalStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView approvalStatusImage;

  @NonNull
  public final TextView approvalStatusText;

  private ApprovalStatusBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull ImageView approvalStatusImage, @NonNull TextView approvalStatusText) {
    this.rootView = rootView;
    this.layout = layout;
    this.approvalStatusImage = approvalStatusImage;
    this.approvalStatusText = approvalStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApprovalStatusBinding bind(@NonNull View rootView) {
    // The root itself is the layout, so a root that is not a LinearLayout fails here with
    // ClassCastException before any child is looked up.
    LinearLayout layout = (LinearLayout) rootView;

    ImageView approvalStatusImage = ViewBindings.findChildViewById(rootView, R.id.approval_status_image);
    // The checks run in field order, so when both children are absent only the image ID is
    // reported.
    if (approvalStatusImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.approval_status_image)));
    }

    TextView approvalStatusText = ViewBindings.findChildViewById(rootView, R.id.approval_status_text);
    if (approvalStatusText == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.approval_status_text)));
    }

    // The root is passed twice, once as rootView for getRoot and once as the public layout field.
    return new ApprovalStatusBinding(layout, layout, approvalStatusImage,
        approvalStatusText);
  }
}
