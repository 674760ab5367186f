/*
 * Binds the fragment_setting_update layout: a header, a description and a DebouncingButton under a
 * ConstraintLayout root. inflate builds the tree, and bind resolves the three children in the
 * order description, header, ok button. bind throws with the resource name of the first missing
 * one.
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

public final class FragmentSettingUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final DebouncingButton okButton;

  private FragmentSettingUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView header,
      @NonNull DebouncingButton okButton) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed for layout params only. The view joins parent below when attachToParent is
    // true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A missing description is reported even if the header and button are also absent, because the
    // first failed check leaves the block at once.
    missingId: {
      id = R.id.setting_bottom_sheet_desc;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.setting_bottom_sheet_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.setting_bottom_sheet_ok_button;
      DebouncingButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root cast is the last step, so a root of the wrong type fails with ClassCastException
      // only after all three ids were found.
      return new FragmentSettingUpdateBinding((ConstraintLayout) rootView, description, header,
          okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
