/*
 * Binds the damage-photos section, whose LinearLayoutCompat root holds a start-photos button, a
 * thumbnails container and a photos label. Only bind is offered, so the caller supplies a view
 * that is already inflated. rootLayout and getRoot both return the same root view, which is cast
 * once before the thumbnails lookup and again at construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

@SuppressWarnings("all")
public final class DamagePhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final Button startTakingPhotosButton;

  /**
   * Same object as root, given as a second public handle of the LinearLayoutCompat type.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final LinearLayoutCompat thumbnailsLayout;

  private DamagePhotosBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button startTakingPhotosButton, @NonNull LinearLayoutCompat rootLayout,
      @NonNull LinearLayoutCompat thumbnailsLayout, @NonNull TextView tvPhotos) {
    this.root = rootView;
    this.startTakingPhotosButton = startTakingPhotosButton;
    this.rootLayout = rootLayout;
    this.thumbnailsLayout = thumbnailsLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static DamagePhotosBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btn_start_taking_photos;
      Button startTakingPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (startTakingPhotosButton == null) {
        break missingId;
      }

      // This cast happens partway through the lookups, so a root of another type throws
      // ClassCastException before the thumbnails and tv_photos lookups run.
      LinearLayoutCompat rootLayout = (LinearLayoutCompat) rootView;

      id = R.id.layout_damage_photos_thumbnails;
      LinearLayoutCompat thumbnailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsLayout == null) {
        break missingId;
      }

      // tv_photos must be present for bind to succeed; its absence throws with its name like the
      // other views.
      id = R.id.tv_photos;
      TextView tvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotos == null) {
        break missingId;
      }

      return new DamagePhotosBinding((LinearLayoutCompat) rootView, startTakingPhotosButton,
          rootLayout, thumbnailsLayout, tvPhotos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
