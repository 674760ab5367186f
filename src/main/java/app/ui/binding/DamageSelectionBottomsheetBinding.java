/*
 * Binds the damage_selection_bottomsheet layout, a LinearLayout root holding damage-location
 * chips, a horizontal car image list with a dot indicator, a damage-during-rental switch and form,
 * info texts and a submit button. inflate feeds the freshly inflated tree to bind. bind resolves
 * eighteen children by id in a fixed order and wraps one of them in a nested
 * DamageInfoFormBinding. It throws NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.ChipGroup;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.SmoothScrollHorizontalRecyclerView;
import com.lordedex.massiv.view.ViewDotsIndicator;

public final class DamageSelectionBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View borderDamageTime;

  @NonNull
  public final DebouncingButton submitButton;

  @NonNull
  public final SmoothScrollHorizontalRecyclerView carImagesRecycler;

  @NonNull
  public final ChipGroup selectedDamagesChips;

  /**
   * Same object as rootView: bind casts the root for this field instead of looking a child up.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A nested binding rather than a view. It is built by DamageInfoFormBinding.bind from the view
   * found under damage_during_rental_view, and its own fields reach the form's children.
   */
  @NonNull
  public final DamageInfoFormBinding damageDuringRental;

  @NonNull
  public final FlexboxLayout damageLocationsFlexbox;

  @NonNull
  public final ViewDotsIndicator dotsIndicator;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final SwitchCompat switchDamageDuringRental;

  @NonNull
  public final TextView carViewTypeText;

  @NonNull
  public final TextView weKnowInfoText;

  /**
   * Declared as plain View, so callers needing a subtype must cast. bind checks only that the id
   * exists.
   */
  @NonNull
  public final View topShadowImage;

  @NonNull
  public final View viewIndicator;

  private DamageSelectionBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull View borderDamageTime, @NonNull DebouncingButton submitButton,
      @NonNull ChipGroup selectedDamagesChips, @NonNull DamageInfoFormBinding damageDuringRental,
      @NonNull ViewDotsIndicator dotsIndicator, @NonNull FlexboxLayout damageLocationsFlexbox,
      @NonNull SmoothScrollHorizontalRecyclerView carImagesRecycler, @NonNull ImageView ivTermsInfo,
      @NonNull LinearLayout llDamageDuringRentalParent, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout llWeKnowInfo, @NonNull NestedScrollView nestedScrollView,
      @NonNull SwitchCompat switchDamageDuringRental, @NonNull TextView toDamageDuringRentalText,
      @NonNull TextView weKnowInfoText, @NonNull TextView carViewTypeText, @NonNull TextView header,
      @NonNull View topShadowImage, @NonNull View viewIndicator) {
    this.rootView = rootView;
    this.borderDamageTime = borderDamageTime;
    this.submitButton = submitButton;
    this.selectedDamagesChips = selectedDamagesChips;
    this.damageDuringRental = damageDuringRental;
    this.dotsIndicator = dotsIndicator;
    this.damageLocationsFlexbox = damageLocationsFlexbox;
    this.carImagesRecycler = carImagesRecycler;
    this.contentLayout = contentLayout;
    this.nestedScrollView = nestedScrollView;
    this.switchDamageDuringRental = switchDamageDuringRental;
    this.carViewTypeText = carViewTypeText;
    this.weKnowInfoText = weKnowInfoText;
    this.topShadowImage = topShadowImage;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DamageSelectionBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only, since attachToRoot is forced false. The sheet is added
    // to parent below when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.damage_selection_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DamageSelectionBottomsheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed check jump straight to the error path with id still set to
    // that check's value. This gives one shared throw for all eighteen lookups.
    missingId: {
      id = R.id.border_view_damage_time;
      View borderDamageTime = ViewBindings.findChildViewById(rootView, id);
      if (borderDamageTime == null) {
        break missingId;
      }

      id = R.id.btn_damage_submit;
      // Each typed lookup casts the found view to the declared type. A view with the right id but
      // another class throws ClassCastException instead of the missing-id error.
      DebouncingButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.chip_group_selected_damages;
      ChipGroup selectedDamagesChips = ViewBindings.findChildViewById(rootView, id);
      if (selectedDamagesChips == null) {
        break missingId;
      }

      id = R.id.damage_during_rental_view;
      View damageDuringRental = ViewBindings.findChildViewById(rootView, id);
      if (damageDuringRental == null) {
        break missingId;
      }
      // Built as soon as its view is found and before dots_indicator is checked. Any exception
      // from the nested bind therefore comes ahead of a later missing-id error.
      DamageInfoFormBinding binding_damageDuringRental = DamageInfoFormBinding.bind(damageDuringRental);

      id = R.id.dots_indicator;
      ViewDotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.flex_box_damage_locations;
      FlexboxLayout damageLocationsFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (damageLocationsFlexbox == null) {
        break missingId;
      }

      id = R.id.horizontal_recyler_view_car_images;
      SmoothScrollHorizontalRecyclerView carImagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (carImagesRecycler == null) {
        break missingId;
      }

      // iv_we_know, linear_layout_damage_during_rental_parent, ll_we_know_info,
      // text_view_damage_during_rental and textview_header must exist as well. Any one of them
      // missing makes bind throw.
      id = R.id.iv_we_know;
      ImageView ivTermsInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivTermsInfo == null) {
        break missingId;
      }

      id = R.id.linear_layout_damage_during_rental_parent;
      LinearLayout llDamageDuringRentalParent = ViewBindings.findChildViewById(rootView, id);
      if (llDamageDuringRentalParent == null) {
        break missingId;
      }

      // Taken from the root by cast, with no id check. A root that is not a LinearLayout throws
      // ClassCastException here, after nine lookups have already succeeded.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.ll_we_know_info;
      LinearLayout llWeKnowInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWeKnowInfo == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.switch_damage_during_rental;
      SwitchCompat switchDamageDuringRental = ViewBindings.findChildViewById(rootView, id);
      if (switchDamageDuringRental == null) {
        break missingId;
      }

      id = R.id.text_view_damage_during_rental;
      TextView toDamageDuringRentalText = ViewBindings.findChildViewById(rootView, id);
      if (toDamageDuringRentalText == null) {
        break missingId;
      }

      id = R.id.text_view_we_know_info;
      TextView weKnowInfoText = ViewBindings.findChildViewById(rootView, id);
      if (weKnowInfoText == null) {
        break missingId;
      }

      id = R.id.textview_car_view_type;
      TextView carViewTypeText = ViewBindings.findChildViewById(rootView, id);
      if (carViewTypeText == null) {
        break missingId;
      }

      id = R.id.textview_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.top_shadow_image;
      View topShadowImage = ViewBindings.findChildViewById(rootView, id);
      if (topShadowImage == null) {
        break missingId;
      }

      id = R.id.view_indicator;
      View viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which differs from the field
      // declaration order. Swapping two same-typed parameters, such as the TextViews, would
      // compile but bind the wrong views.
      return new DamageSelectionBottomsheetBinding((LinearLayout) rootView, borderDamageTime,
          submitButton, selectedDamagesChips, binding_damageDuringRental, dotsIndicator,
          damageLocationsFlexbox, carImagesRecycler, ivTermsInfo, llDamageDuringRentalParent,
          contentLayout, llWeKnowInfo, nestedScrollView, switchDamageDuringRental,
          toDamageDuringRentalText, weKnowInfoText, carViewTypeText, header, topShadowImage,
          viewIndicator);
    }
    // For example, if every view through switch_damage_during_rental exists but
    // text_view_damage_during_rental does not, id holds that id and the message carries its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
