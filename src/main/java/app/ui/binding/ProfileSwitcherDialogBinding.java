/*
 * Binds the profile switcher dialog layout, whose root is a ConstraintLayout, exposing two
 * parallel groups of views, personal and business, each with a container, a name, an email text
 * and a check image, plus dividers, an error text and a switcher container. Either inflate
 * overload builds the tree and passes it to bind, and bind can also wrap a tree inflated
 * elsewhere. bind checks 14 ids in a fixed order and throws a NullPointerException naming the
 * first one it cannot find, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

/**
 * The fields are final and are set only by the private constructor, which bind alone calls, so
 * each instance reflects one successful lookup pass.
 */
public final class ProfileSwitcherDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView businessCheck;

  @NonNull
  public final ConstraintLayout businessContainer;

  @NonNull
  public final AppCompatTextView businessEmailText;

  @NonNull
  public final ImageView businessLogo;

  @NonNull
  public final AppCompatTextView businessName;

  @NonNull
  public final AppCompatTextView errorText;

  /**
   * The dividers are typed as plain View, so any widget class under these ids is accepted, and
   * callers get only the base View API without a cast.
   */
  @NonNull
  public final View lineDivider;

  @NonNull
  public final View lineDivider2;

  @NonNull
  public final View lineDividerBottom;

  @NonNull
  public final ImageView personalCheck;

  @NonNull
  public final ConstraintLayout personalContainer;

  @NonNull
  public final AppCompatTextView personalEmail;

  @NonNull
  public final AppCompatTextView personalName;

  /**
   * A ConstraintLayout found under the root by its own id; it is a separate object from rootView
   * because findChildViewById does not match the root itself.
   */
  @NonNull
  public final ConstraintLayout switcherView;

  /**
   * Personal and business views share types pairwise, so swapping personalName and businessName,
   * for example, would compile and mislabel the two profiles.
   */
  private ProfileSwitcherDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView businessCheck, @NonNull ConstraintLayout businessContainer,
      @NonNull AppCompatTextView businessEmailText, @NonNull ImageView businessLogo,
      @NonNull AppCompatTextView businessName, @NonNull AppCompatTextView errorText,
      @NonNull View lineDivider, @NonNull View lineDivider2, @NonNull View lineDividerBottom,
      @NonNull ImageView personalCheck, @NonNull ConstraintLayout personalContainer,
      @NonNull AppCompatTextView personalEmail, @NonNull AppCompatTextView personalName,
      @NonNull ConstraintLayout switcherView) {
    this.rootView = rootView;
    this.businessCheck = businessCheck;
    this.businessContainer = businessContainer;
    this.businessEmailText = businessEmailText;
    this.businessLogo = businessLogo;
    this.businessName = businessName;
    this.errorText = errorText;
    this.lineDivider = lineDivider;
    this.lineDivider2 = lineDivider2;
    this.lineDividerBottom = lineDividerBottom;
    this.personalCheck = personalCheck;
    this.personalContainer = personalContainer;
    this.personalEmail = personalEmail;
    this.personalName = personalName;
    this.switcherView = switcherView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout attributes are not turned into layout params at
   * inflation time; attaching is off, so the caller places the view afterwards, for example as
   * dialog content.
   */
  @NonNull
  public static ProfileSwitcherDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSwitcherDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, the inflater uses it only to build layout params because
    // attachToRoot is false here; the parent receives the view only through the addView call that
    // follows.
    View root = inflater.inflate(R.layout.profile_switcher_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs each lookup in the order written and assigns the typed local from the generic result, so
   * a view whose id matches but whose class does not fails with ClassCastException, not the
   * missing-id exception.
   */
  @NonNull
  public static ProfileSwitcherDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup here decides what is reported when several ids are absent: if
      // businessCheck and errorText are both missing, the message names businessCheck only.
      id = R.id.businessCheck;
      ImageView businessCheck = ViewBindings.findChildViewById(rootView, id);
      if (businessCheck == null) {
        break missingId;
      }
  
      id = R.id.businessContainer;
      ConstraintLayout businessContainer = ViewBindings.findChildViewById(rootView, id);
      if (businessContainer == null) {
        break missingId;
      }
  
      id = R.id.businessEmailText;
      AppCompatTextView businessEmailText = ViewBindings.findChildViewById(rootView, id);
      if (businessEmailText == null) {
        break missingId;
      }
  
      id = R.id.businessLogo;
      ImageView businessLogo = ViewBindings.findChildViewById(rootView, id);
      if (businessLogo == null) {
        break missingId;
      }
  
      id = R.id.businessName;
      AppCompatTextView businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }
  
      id = R.id.errorText;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }
  
      id = R.id.line_divider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }
  
      id = R.id.line_divider_2;
      View lineDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider2 == null) {
        break missingId;
      }
  
      id = R.id.line_divider_bottom;
      View lineDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineDividerBottom == null) {
        break missingId;
      }
  
      id = R.id.personalCheck;
      ImageView personalCheck = ViewBindings.findChildViewById(rootView, id);
      if (personalCheck == null) {
        break missingId;
      }
  
      id = R.id.personalContainer;
      ConstraintLayout personalContainer = ViewBindings.findChildViewById(rootView, id);
      if (personalContainer == null) {
        break missingId;
      }
  
      id = R.id.personalEmail;
      AppCompatTextView personalEmail = ViewBindings.findChildViewById(rootView, id);
      if (personalEmail == null) {
        break missingId;
      }
  
      id = R.id.personalName;
      AppCompatTextView personalName = ViewBindings.findChildViewById(rootView, id);
      if (personalName == null) {
        break missingId;
      }
  
      id = R.id.switcher_view;
      ConstraintLayout switcherView = ViewBindings.findChildViewById(rootView, id);
      if (switcherView == null) {
        break missingId;
      }
  
      // Reached only when all 14 lookups succeeded; the cast still fails if the root given to bind
      // is not a ConstraintLayout.
      return new ProfileSwitcherDialogBinding((ConstraintLayout) rootView, businessCheck,
          businessContainer, businessEmailText, businessLogo, businessName, errorText, lineDivider,
          lineDivider2, lineDividerBottom, personalCheck, personalContainer, personalEmail,
          personalName, switcherView);
    }
    // Converts the id from the failed lookup into its resource entry name so the message names the
    // view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
