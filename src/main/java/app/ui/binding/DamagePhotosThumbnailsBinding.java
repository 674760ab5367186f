/*
 * Binds the damage-photo thumbnail views, an image and a caption, which inflate adds straight into
 * a parent that must not be null. Because inflation attaches to parent, the binding's root is
 * parent itself. bind then searches parent for both ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

import java.util.Objects;

@SuppressWarnings("all")
public final class DamagePhotosThumbnailsBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView thumbnailText;

  private DamagePhotosThumbnailsBinding(@NonNull View rootView, @NonNull ImageView thumbnailImage,
      @NonNull TextView thumbnailText) {
    this.root = rootView;
    this.thumbnailImage = thumbnailImage;
    this.thumbnailText = thumbnailText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static DamagePhotosThumbnailsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws a NullPointerException with the message parent before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches the layout's views to parent and returns parent, so there
    // is no separate root to bind.
    inflater.inflate(R.layout.layout_damage_photos_thumbnails, parent);
    // If parent already holds views with these ids, the lookup may find those earlier children
    // instead of the ones just added.
    return bind(parent);
  }

  @NonNull
  public static DamagePhotosThumbnailsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.iv_damage_photos_thumbnail;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.tv_damage_photos_thumbnail_text;
      TextView thumbnailText = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailText == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type works as the root here.
      return new DamagePhotosThumbnailsBinding(rootView, thumbnailImage, thumbnailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
