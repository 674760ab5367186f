/*
 * Binds a bottom-sheet layout with a ConstraintLayout root, keeping that root and the
 * enable_location_access button as fields. inflate builds the view tree and then hands it to bind,
 * which requires both text views and the button to be present before it builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class LocationWallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton enableLocationAccess;

  private LocationWallBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton enableLocationAccess, @NonNull TextView textViewDesc,
      @NonNull TextView textViewHeader) {
    this.rootView = rootView;
    this.enableLocationAccess = enableLocationAccess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from the
    // parent without attaching; attaching then happens only through the addView call below.
    View root = inflater.inflate(R.layout.location_wall_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationWallBinding bind(@NonNull View rootView) {
    int id;
    // All three ids must be found under the root; the first that is absent is the one named in the
    // exception.
    missingId: {
      id = R.id.enable_location_access;
      DebouncingButton enableLocationAccess = ViewBindings.findChildViewById(rootView, id);
      if (enableLocationAccess == null) {
        break missingId;
      }
  
      id = R.id.text_view_desc;
      TextView textViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (textViewDesc == null) {
        break missingId;
      }
  
      id = R.id.text_view_header;
      TextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }
  
      // The cast requires the inflated or passed-in root to be a ConstraintLayout.
      return new LocationWallBinding((ConstraintLayout) rootView, enableLocationAccess, textViewDesc,
          textViewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
