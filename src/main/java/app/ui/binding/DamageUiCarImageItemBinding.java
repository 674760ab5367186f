/*
 * Holds the single car image of a damage-report item, found inside a LinearLayout root. inflate
 * creates the tree from R.layout.damage_ui_car_image_item and delegates to bind, which throws
 * NullPointerException naming the id if the image is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class DamageUiCarImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView carImage;

  private DamageUiCarImageItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView carImage) {
    this.rootView = rootView;
    this.carImage = carImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DamageUiCarImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated item as the returned root; the addView below attaches it only when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.damage_ui_car_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DamageUiCarImageItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the shared error path can report which view was missing.
    missingId: {
      id = R.id.ptimg_car_image;
      ImageView carImage = ViewBindings.findChildViewById(rootView, id);
      if (carImage == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new DamageUiCarImageItemBinding((LinearLayout) rootView, carImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
