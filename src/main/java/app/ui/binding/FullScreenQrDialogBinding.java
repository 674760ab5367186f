/*
 * Gives typed access to the full screen QR dialog layout. inflate builds
 * R.layout.full_screen_qr_dialog, and bind resolves ten child ids under the root. bind then
 * returns a binding exposing the QR image, the close and retry DebouncingButtons, the success and
 * error assistance icons and texts, and the title and subtitle. bind either returns a complete
 * binding or throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class FullScreenQrDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorAssistanceIcon;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView successAssistanceIcon;

  @NonNull
  public final DebouncingButton qrCloseButton;

  @NonNull
  public final DebouncingButton qrRetryButton;

  @NonNull
  public final TextView errorAssistanceText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView successAssistanceText;

  @NonNull
  public final TextView titleText;

  /**
   * assistanceBackground is received but not stored; bind looks it up so that a layout without it
   * fails.
   */
  private FullScreenQrDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView assistanceBackground, @NonNull ImageView errorAssistanceIcon,
      @NonNull ImageView qrCodeImage, @NonNull ImageView successAssistanceIcon,
      @NonNull DebouncingButton qrCloseButton, @NonNull DebouncingButton qrRetryButton,
      @NonNull TextView errorAssistanceText, @NonNull TextView subtitleText,
      @NonNull TextView successAssistanceText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.errorAssistanceIcon = errorAssistanceIcon;
    this.qrCodeImage = qrCodeImage;
    this.successAssistanceIcon = successAssistanceIcon;
    this.qrCloseButton = qrCloseButton;
    this.qrRetryButton = qrRetryButton;
    this.errorAssistanceText = errorAssistanceText;
    this.subtitleText = subtitleText;
    this.successAssistanceText = successAssistanceText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout, and all ten ids must resolve under it.
   * assistance_background is checked first, so a layout lacking it fails before any other lookup.
   */
  @NonNull
  public static FullScreenQrDialogBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.assistance_background;
      ImageView assistanceBackground = ViewBindings.findChildViewById(rootView, id);
      if (assistanceBackground == null) {
        break missingId;
      }

      id = R.id.iv_error_assistance;
      ImageView errorAssistanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorAssistanceIcon == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.iv_success_assistance;
      ImageView successAssistanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (successAssistanceIcon == null) {
        break missingId;
      }

      // The buttons are assigned to DebouncingButton through the generic return of
      // findChildViewById. A view of another class with this id therefore fails with
      // ClassCastException rather than the missing-id error.
      id = R.id.qr_close_button;
      DebouncingButton qrCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (qrCloseButton == null) {
        break missingId;
      }

      id = R.id.qr_retry_button;
      DebouncingButton qrRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (qrRetryButton == null) {
        break missingId;
      }

      id = R.id.tv_error_assistance;
      TextView errorAssistanceText = ViewBindings.findChildViewById(rootView, id);
      if (errorAssistanceText == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_success_assistance;
      TextView successAssistanceText = ViewBindings.findChildViewById(rootView, id);
      if (successAssistanceText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the ConstraintLayout cast runs last.
      return new FullScreenQrDialogBinding((ConstraintLayout) rootView, assistanceBackground,
          errorAssistanceIcon, qrCodeImage, successAssistanceIcon, qrCloseButton, qrRetryButton,
          errorAssistanceText, subtitleText, successAssistanceText, titleText);
    }
    // id holds the value assigned just before the failed lookup. For example, a missing
    // tv_subtitle is reported, and tv_success_assistance and tv_title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FullScreenQrDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from parent while bind
    // still gets the dialog root. attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.full_screen_qr_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
