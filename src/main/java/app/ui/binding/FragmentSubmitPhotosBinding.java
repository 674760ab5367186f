/*
 * Binds the submit-photos screen, a ConstraintLayout root whose submit button is exposed to
 * callers. inflate builds the tree from R.layout.fragment_submit_photos and delegates to bind.
 * bind requires both the submit button and the successTextContainer view to be present before it
 * builds the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class FragmentSubmitPhotosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton submitButton;

  private FragmentSubmitPhotosBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton submitButton, @NonNull LinearLayout successTextContainer) {
    this.rootView = rootView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubmitPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated screen as the returned root; attaching is done below, and only with
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_submit_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubmitPhotosBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. A missing successTextContainer therefore produces "Missing
    // required view with ID: <package>:id/successTextContainer".
    missingId: {
      id = R.id.submitButton;
      // The DebouncingButton type sets the implicit cast, so the layout must use that class at
      // submitButton.
      DebouncingButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.successTextContainer;
      LinearLayout successTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (successTextContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentSubmitPhotosBinding((ConstraintLayout) rootView, submitButton,
          successTextContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
