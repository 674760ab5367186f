/*
 * Binds the damage information form, a ConstraintLayout with an accident text field, location and
 * time inputs, their icons, labels and required markers. bind is the only entry point, so callers
 * pass a view that was already inflated. bind looks up sixteen children by id in a fixed order and
 * throws NullPointerException naming the first id not found. Eleven of those views are exposed as
 * public fields, together with the root through getRoot. Several field names do not match their
 * ids, so check the lookup in bind before changing the layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DamageInfoFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the child with id edit_text_accident_info.
   */
  @NonNull
  public final EditText accidentInfoEdit;

  /**
   * Filled from id image_view_damage_location. The similar id image_view_location is a separate
   * required lookup.
   */
  @NonNull
  public final ImageView damageLocationIcon;

  /**
   * Filled from id image_view_damage_time. image_view_time is looked up separately.
   */
  @NonNull
  public final ImageView damageTimeIcon;

  /**
   * Filled from id text_input_damage_location.
   */
  @NonNull
  public final TextInputEditText textInputEditTextLocation;

  /**
   * Filled from id text_view_damage_location despite the text_view prefix. The typed local means
   * that view must be a TextInputLayout, or the assignment throws ClassCastException.
   */
  @NonNull
  public final TextInputLayout textInputLayoutLocation;

  /**
   * Filled from id text_view_damage_time, which must be a TextInputEditText.
   */
  @NonNull
  public final TextInputEditText textInputEditTextTime;

  /**
   * Filled from id text_view_input_damage_time, typed as TextInputLayout.
   */
  @NonNull
  public final TextInputLayout textViewInputLayoutTime;

  /**
   * Filled from id text_view_required_location, not from text_view_location.
   */
  @NonNull
  public final TextView textViewLocation;

  /**
   * Filled from id text_view_required_time. The id text_view_time feeds a different lookup.
   */
  @NonNull
  public final TextView textViewTime;

  /**
   * Filled from id view_location, a nested ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout viewLocation;

  /**
   * Filled from id view_time, a nested ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout viewTime;

  private DamageInfoFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText accidentInfoEdit, @NonNull ImageView damageLocationIcon,
      @NonNull ImageView damageTimeIcon, @NonNull ImageView imageViewdamageLocation,
      @NonNull ImageView imageViewdamageTime,
      @NonNull TextInputEditText textInputEditTextLocation,
      @NonNull TextInputLayout textInputLayoutLocation,
      @NonNull TextInputEditText textInputEditTextTime,
      @NonNull TextView textViewDamageLocationHere,
      @NonNull TextInputLayout textViewInputLayoutTime, @NonNull TextView textViewLocation,
      @NonNull TextView textViewTime, @NonNull TextView textViewTimeLabel,
      @NonNull TextView textViewTitleDamageInfo,
      @NonNull ConstraintLayout viewLocation, @NonNull ConstraintLayout viewTime) {
    this.rootView = rootView;
    this.accidentInfoEdit = accidentInfoEdit;
    this.damageLocationIcon = damageLocationIcon;
    this.damageTimeIcon = damageTimeIcon;
    this.textInputEditTextLocation = textInputEditTextLocation;
    this.textInputLayoutLocation = textInputLayoutLocation;
    this.textInputEditTextTime = textInputEditTextTime;
    this.textViewInputLayoutTime = textViewInputLayoutTime;
    this.textViewLocation = textViewLocation;
    this.textViewTime = textViewTime;
    this.viewLocation = viewLocation;
    this.viewTime = viewTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DamageInfoFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if text_view_here is absent, id equals R.id.text_view_here at the break. The
    // message names it, and the later lookups such as view_location never run.
    missingId: {
      id = R.id.edit_text_accident_info;
      EditText accidentInfoEdit = ViewBindings.findChildViewById(rootView, id);
      if (accidentInfoEdit == null) {
        break missingId;
      }

      id = R.id.image_view_damage_location;
      ImageView damageLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (damageLocationIcon == null) {
        break missingId;
      }

      id = R.id.image_view_damage_time;
      ImageView damageTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (damageTimeIcon == null) {
        break missingId;
      }

      id = R.id.image_view_location;
      ImageView imageViewdamageLocation = ViewBindings.findChildViewById(rootView, id);
      if (imageViewdamageLocation == null) {
        break missingId;
      }

      id = R.id.image_view_time;
      ImageView imageViewdamageTime = ViewBindings.findChildViewById(rootView, id);
      if (imageViewdamageTime == null) {
        break missingId;
      }

      id = R.id.text_input_damage_location;
      TextInputEditText textInputEditTextLocation = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditTextLocation == null) {
        break missingId;
      }

      id = R.id.text_view_damage_location;
      // The lookup type comes from the local's declared type, so each view in the layout must
      // match the class written here.
      TextInputLayout textInputLayoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutLocation == null) {
        break missingId;
      }

      id = R.id.text_view_damage_time;
      TextInputEditText textInputEditTextTime = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditTextTime == null) {
        break missingId;
      }

      id = R.id.text_view_here;
      TextView textViewDamageLocationHere = ViewBindings.findChildViewById(rootView, id);
      if (textViewDamageLocationHere == null) {
        break missingId;
      }

      id = R.id.text_view_input_damage_time;
      TextInputLayout textViewInputLayoutTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewInputLayoutTime == null) {
        break missingId;
      }

      id = R.id.text_view_required_location;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.text_view_required_time;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.text_view_time;
      TextView textViewTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeLabel == null) {
        break missingId;
      }

      id = R.id.text_view_title_damage_info;
      TextView textViewTitleDamageInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleDamageInfo == null) {
        break missingId;
      }

      id = R.id.view_location;
      ConstraintLayout viewLocation = ViewBindings.findChildViewById(rootView, id);
      if (viewLocation == null) {
        break missingId;
      }

      id = R.id.view_time;
      ConstraintLayout viewTime = ViewBindings.findChildViewById(rootView, id);
      if (viewTime == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new DamageInfoFormBinding((ConstraintLayout) rootView, accidentInfoEdit,
          damageLocationIcon, damageTimeIcon, imageViewdamageLocation, imageViewdamageTime,
          textInputEditTextLocation, textInputLayoutLocation, textInputEditTextTime,
          textViewDamageLocationHere, textViewInputLayoutTime, textViewLocation, textViewTime,
          textViewTimeLabel, textViewTitleDamageInfo, viewLocation, viewTime);
    }
    // Only reached through a break, with id holding the last id that was tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
