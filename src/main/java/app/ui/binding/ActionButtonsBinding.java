/*
 * Holds typed references to the views of the action_buttons layout: a bottom sheet with a title, a
 * subtitle, several button and checkbox containers, a cancel button and a two-option radio group.
 * A caller either uses inflate, which inflates the layout and hands its root to bind, or calls
 * bind on a root it already has. bind resolves each required child by ID in a fixed order. It then
 * either builds the binding or throws with the first ID it could not find, so a binding it builds
 * never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActionButtonsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the view it receives to LinearLayout, so a root of
   * any other type fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final View bottomSheetButtonShadow;

  public final LinearLayout bottomSheetButtons;

  public final LinearLayout bottomSheetButtonsBelowCancel;

  public final DebouncingButton bottomSheetCancelButton;

  public final LinearLayout bottomSheetCheckboxes;

  public final LinearLayout bottomSheetLayout;

  public final LinearLayout bottomSheetSlideButtons;

  public final TextView bottomSheetSubtitle;

  public final TextView bottomSheetTitle;

  public final RadioButton userInputOption1;

  public final RadioButton userInputOption2;

  public final RadioGroup userInputRadioGroup;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ActionButtonsBinding(LinearLayout rootView, View bottomSheetButtonShadow,
      LinearLayout bottomSheetButtons, LinearLayout bottomSheetButtonsBelowCancel,
      DebouncingButton bottomSheetCancelButton, LinearLayout bottomSheetCheckboxes,
      LinearLayout bottomSheetLayout, LinearLayout bottomSheetSlideButtons,
      TextView bottomSheetSubtitle, TextView bottomSheetTitle, RadioButton userInputOption1,
      RadioButton userInputOption2, RadioGroup userInputRadioGroup) {
    this.rootView = rootView;
    this.bottomSheetButtonShadow = bottomSheetButtonShadow;
    this.bottomSheetButtons = bottomSheetButtons;
    this.bottomSheetButtonsBelowCancel = bottomSheetButtonsBelowCancel;
    this.bottomSheetCancelButton = bottomSheetCancelButton;
    this.bottomSheetCheckboxes = bottomSheetCheckboxes;
    this.bottomSheetLayout = bottomSheetLayout;
    this.bottomSheetSlideButtons = bottomSheetSlideButtons;
    this.bottomSheetSubtitle = bottomSheetSubtitle;
    this.bottomSheetTitle = bottomSheetTitle;
    this.userInputOption1 = userInputOption1;
    this.userInputOption2 = userInputOption2;
    this.userInputRadioGroup = userInputRadioGroup;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Each step writes the ID into id before the lookup. When a lookup returns null and the break
   * leaves the labeled block, id still holds the missing ID. Example: with bottom_sheet_buttons
   * absent, the shadow lookup succeeds, id becomes R.id.bottom_sheet_buttons, the break fires and
   * the exception names that resource. When several views are absent, only the first in this order
   * is reported.
   */
  public static ActionButtonsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_sheet_button_shadow;
      View bottomSheetButtonShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetButtonShadow == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_buttons;
      LinearLayout bottomSheetButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetButtons == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_buttons_below_cancel;
      LinearLayout bottomSheetButtonsBelowCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetButtonsBelowCancel == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_cancel_button;
      // The assignment checks the found view against the variable type. A view with this ID that
      // is not a DebouncingButton throws ClassCastException instead of taking the break.
      DebouncingButton bottomSheetCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCancelButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_checkboxes;
      LinearLayout bottomSheetCheckboxes = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCheckboxes == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_layout;
      LinearLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_slideButtons;
      LinearLayout bottomSheetSlideButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSlideButtons == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_subtitle;
      TextView bottomSheetSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSubtitle == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.user_input_option_1;
      RadioButton userInputOption1 = ViewBindings.findChildViewById(rootView, id);
      if (userInputOption1 == null) {
        break missingId;
      }

      id = R.id.user_input_option_2;
      RadioButton userInputOption2 = ViewBindings.findChildViewById(rootView, id);
      if (userInputOption2 == null) {
        break missingId;
      }

      id = R.id.user_input_radio_group;
      RadioGroup userInputRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (userInputRadioGroup == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root cast comes last, so a missing
      // child is reported before a wrong root type.
      return new ActionButtonsBinding((LinearLayout) rootView, bottomSheetButtonShadow,
          bottomSheetButtons, bottomSheetButtonsBelowCancel, bottomSheetCancelButton,
          bottomSheetCheckboxes, bottomSheetLayout, bottomSheetSlideButtons, bottomSheetSubtitle,
          bottomSheetTitle, userInputOption1, userInputOption2, userInputRadioGroup);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToParent false so LayoutInflater returns the layout root rather than
   * parent, then attaches by hand when asked. parent must be non-null in that case because addView
   * is called on it. bind runs on the root either way.
   */
  public static ActionButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
