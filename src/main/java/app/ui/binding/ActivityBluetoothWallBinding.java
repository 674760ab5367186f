/*
 * Wraps the inflated activity_bluetooth_wall layout so callers reach its location-access button
 * through a typed field instead of repeated lookups. Either inflate overload builds the view tree
 * and hands its root to bind, which checks three required children in order and throws if one is
 * absent. bind can also be called directly on a tree that was inflated elsewhere.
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

public final class ActivityBluetoothWallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton enableLocationButton;

  private ActivityBluetoothWallBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton enableLocationButton, @NonNull TextView descText,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.enableLocationButton = enableLocationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothWallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for, and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params for that
    // container without adding the view yet. If attachToParent is true, parent must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.activity_bluetooth_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothWallBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    // Each break leaves id holding the ID that failed, and the code after the block turns that ID
    // into a resource name.
    missingId: {
      id = R.id.enable_location_access;
      DebouncingButton enableLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (enableLocationButton == null) {
        break missingId;
      }

      // No field holds descText or headerText, but a layout lacking either one still throws here.
      id = R.id.text_view_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityBluetoothWallBinding((ConstraintLayout) rootView, enableLocationButton,
          descText, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if text_view_header is absent, getResourceName returns a package:type/entry
    // string, and the message ends with that string, ending in id/text_view_header.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
