/*
 * Binds the driver verification step screen, whose RelativeLayout root holds two FrameLayout
 * slots, top_card and bottom_top_card, exposed as topCard and bottomTopCard. inflate builds the
 * layout, attaches it only on request, and hands it to bind, which needs both ids present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class FragmentDriverVerificationStepBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bottomTopCard;

  @NonNull
  public final FrameLayout topCard;

  /**
   * Both slots are FrameLayout, so swapping the two arguments would compile and bind each field to
   * the other slot.
   */
  private FragmentDriverVerificationStepBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bottomTopCard, @NonNull FrameLayout topCard) {
    this.rootView = rootView;
    this.bottomTopCard = bottomTopCard;
    this.topCard = topCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverVerificationStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_driver_verification_step, parent, false);
    // When attachToParent is true a null parent throws from addView, so a parent is required in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverVerificationStepBinding bind(@NonNull View rootView) {
    int id;
    // bottom_top_card is checked first. When both are missing, the exception names it and top_card
    // is never looked up.
    missingId: {
      id = R.id.bottom_top_card;
      FrameLayout bottomTopCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomTopCard == null) {
        break missingId;
      }

      id = R.id.top_card;
      FrameLayout topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      return new FragmentDriverVerificationStepBinding((RelativeLayout) rootView, bottomTopCard,
          topCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
