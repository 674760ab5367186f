/*
 * Binds the slider button layout, a LinearLayout root with a SeekBar under the id
 * disconnectSliderButton and a ConstraintLayout container. inflate builds it unattached, adds it
 * to parent only when asked, and binds it. bind requires both the SeekBar and the slideContainerId
 * container, and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

@SuppressWarnings("all")
public final class SliderButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Typed as SeekBar, so its progress API rather than a button's applies to this field.
   */
  @NonNull
  public final SeekBar disconnectSliderButton;

  private SliderButtonBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar disconnectSliderButton, @NonNull ConstraintLayout slideContainerId) {
    this.root = rootView;
    this.disconnectSliderButton = disconnectSliderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SliderButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root's layout_* attributes resolve against parent while
    // attachToParent decides attaching.
    View root = inflater.inflate(R.layout.slider_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderButtonBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.disconnectSliderButton;
      SeekBar disconnectSliderButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectSliderButton == null) {
        break missingId;
      }

      // The container is checked after the SeekBar, so a layout missing both reports
      // disconnectSliderButton.
      id = R.id.slideContainerId;
      ConstraintLayout slideContainerId = ViewBindings.findChildViewById(rootView, id);
      if (slideContainerId == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens only after both lookups succeeded.
      return new SliderButtonBinding((LinearLayout) rootView, disconnectSliderButton,
          slideContainerId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
