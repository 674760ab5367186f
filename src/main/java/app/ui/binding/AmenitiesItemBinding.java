/*
 * Wraps one amenities list item, a ConstraintLayout holding an icon and a text view, so callers
 * reach both children through typed fields instead of repeated lookups. inflate builds the view
 * tree from R.layout.amenities_item and passes it to bind, which resolves each child by id and
 * builds the holder. Callers that already have the view tree call bind directly.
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

public final class AmenitiesItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView amenitiesIcon;

  @NonNull
  public final TextView amenitiesText;

  private AmenitiesItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView amenitiesIcon, @NonNull TextView amenitiesText) {
    this.rootView = rootView;
    this.amenitiesIcon = amenitiesIcon;
    this.amenitiesText = amenitiesText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmenitiesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters while the inflated item stays the
    // returned root; attaching happens by hand below. If attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.amenities_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmenitiesItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends any missing child straight to the error path, with id still holding
    // the id that failed. For example, a missing text view yields "Missing required view with ID:
    // <package>:id/amenities_text".
    missingId: {
      id = R.id.amenities_icon;
      ImageView amenitiesIcon = ViewBindings.findChildViewById(rootView, id);
      if (amenitiesIcon == null) {
        break missingId;
      }

      id = R.id.amenities_text;
      TextView amenitiesText = ViewBindings.findChildViewById(rootView, id);
      if (amenitiesText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new AmenitiesItemBinding((ConstraintLayout) rootView, amenitiesIcon, amenitiesText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
