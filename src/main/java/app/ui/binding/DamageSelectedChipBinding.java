/*
 * Binds the damage_selected_chip_view layout: a Material Chip and two ImageViews inside a
 * ConstraintLayout root. inflate creates the tree from the layout and delegates to bind. bind
 * requires all three children and otherwise throws with the resource name of the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.chip.Chip;

public final class DamageSelectedChipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chip chip;

  @NonNull
  public final ImageView imageViewSelected;

  @NonNull
  public final ImageView damagePhotos;

  private DamageSelectedChipBinding(@NonNull ConstraintLayout rootView, @NonNull Chip chip,
      @NonNull ImageView imageViewSelected, @NonNull ImageView damagePhotos) {
    this.rootView = rootView;
    this.chip = chip;
    this.imageViewSelected = imageViewSelected;
    this.damagePhotos = damagePhotos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DamageSelectedChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params during inflation. Attaching happens explicitly below,
    // so the binding's root is the inflated view, not parent.
    View root = inflater.inflate(R.layout.damage_selected_chip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DamageSelectedChipBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The chip is found under damage_selected_chip, not under the field's name. Renaming that id
      // in the layout breaks this lookup.
      id = R.id.damage_selected_chip;
      Chip chip = ViewBindings.findChildViewById(rootView, id);
      if (chip == null) {
        break missingId;
      }

      id = R.id.image_view_selected;
      ImageView imageViewSelected = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSelected == null) {
        break missingId;
      }

      id = R.id.iv_damage_photos;
      ImageView damagePhotos = ViewBindings.findChildViewById(rootView, id);
      if (damagePhotos == null) {
        break missingId;
      }

      // The root is cast without a lookup. A root that is not a ConstraintLayout fails here with
      // ClassCastException, after all three children were found.
      return new DamageSelectedChipBinding((ConstraintLayout) rootView, chip, imageViewSelected,
          damagePhotos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
