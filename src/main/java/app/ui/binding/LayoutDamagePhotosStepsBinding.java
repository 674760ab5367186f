/*
 * Binds the steps-indicator layout to typed fields for a step container and its description text.
 * The layout is inflated into a parent the caller supplies instead of producing a root of its own.
 * inflate requires a non-null parent, inflates into it and then binds the parent, so getRoot
 * returns the parent view. bind can also be called directly on any view whose children include
 * both ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gigcarshare.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding class for {@link View} layout.
 */
public final class LayoutDamagePhotosStepsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayoutCompat layoutDamagePhotosSteps;

  @NonNull
  public final TextView tvDamagePhotosStepDescription;

  private LayoutDamagePhotosStepsBinding(@NonNull View rootView,
      @NonNull LinearLayoutCompat layoutDamagePhotosSteps,
      @NonNull TextView tvDamagePhotosStepDescription) {
    this.rootView = rootView;
    this.layoutDamagePhotosSteps = layoutDamagePhotosSteps;
    this.tvDamagePhotosStepDescription = tvDamagePhotosStepDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDamagePhotosStepsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException whose message is "parent", before any
    // inflation happens.
    Objects.requireNonNull(parent, "parent");
    // The layout is inflated straight into the parent, which then serves as the root.
    inflater.inflate(R.layout.layout_damage_photos_steps_indicator, parent);
    // Because bind receives the parent, its lookups cover all of the parent's children, including
    // any the parent held before this inflation.
    return bind(parent);
  }

  @NonNull
  public static LayoutDamagePhotosStepsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_damage_photos_steps;
      LinearLayoutCompat layoutDamagePhotosSteps = ViewBindings.findChildViewById(rootView, id);
      if (layoutDamagePhotosSteps == null) {
        break missingId;
      }

      id = R.id.tv_damage_photos_step_description;
      TextView tvDamagePhotosStepDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDamagePhotosStepDescription == null) {
        break missingId;
      }

      // rootView is stored as a plain View without a cast, so bind accepts any root type.
      return new LayoutDamagePhotosStepsBinding(rootView, layoutDamagePhotosSteps,
          tvDamagePhotosStepDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
