/*
 * Binds a bottom sheet of tips for BLE issues: a ConstraintLayout root holding a close button, a
 * title, an error text and four info texts. inflate builds the tree from
 * R.layout.tips_ble_issues_bottom_sheet and hands it to bind. bind checks all seven ids in order
 * and exposes closeButton and textTwoInfo to callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class TipsBleIssuesBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton closeButton;

  @NonNull
  public final TextView textTwoInfo;

  /**
   * Receives every looked-up view in bind's lookup order; called only once all seven lookups
   * succeed.
   */
  private TipsBleIssuesBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton closeButton, @NonNull TextView helpTitle,
      @NonNull TextView somethingError, @NonNull TextView textFourInfo,
      @NonNull TextView textOneInfo, @NonNull TextView textThreeInfo, @NonNull TextView textTwoInfo) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.textTwoInfo = textTwoInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TipsBleIssuesBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated sheet as the returned root; attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.tips_ble_issues_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsBleIssuesBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order close_button, help_title, something_error, text_four_info,
    // text_one_info, text_three_info, text_two_info. For example, if text_one_info is missing, the
    // first four succeeded, the message names text_one_info, and the last two are never checked.
    missingId: {
      id = R.id.close_button;
      // close_button must be a DebouncingButton in this layout, even though the station-selection
      // binding types the same id only as View.
      DebouncingButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.help_title;
      TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      id = R.id.something_error;
      TextView somethingError = ViewBindings.findChildViewById(rootView, id);
      if (somethingError == null) {
        break missingId;
      }

      id = R.id.text_four_info;
      TextView textFourInfo = ViewBindings.findChildViewById(rootView, id);
      if (textFourInfo == null) {
        break missingId;
      }

      id = R.id.text_one_info;
      TextView textOneInfo = ViewBindings.findChildViewById(rootView, id);
      if (textOneInfo == null) {
        break missingId;
      }

      id = R.id.text_three_info;
      TextView textThreeInfo = ViewBindings.findChildViewById(rootView, id);
      if (textThreeInfo == null) {
        break missingId;
      }

      id = R.id.text_two_info;
      TextView textTwoInfo = ViewBindings.findChildViewById(rootView, id);
      if (textTwoInfo == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TipsBleIssuesBottomSheetBinding((ConstraintLayout) rootView, closeButton,
          helpTitle, somethingError, textFourInfo, textOneInfo, textThreeInfo, textTwoInfo);
    }
    // getResourceName converts the failing id into its "package:id/name" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
