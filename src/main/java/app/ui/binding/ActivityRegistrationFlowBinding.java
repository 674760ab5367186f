/*
 * Binds the registration flow screen, a RelativeLayout that holds a fragment container and a
 * header card. inflate creates the tree from its layout, optionally attaches it, and passes it to
 * bind. bind checks both children by id in a fixed order and throws NullPointerException naming
 * the first one absent. Only the header card is exposed as a field, and the root comes back
 * through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.gigcarshare.R;
import com.lordedex.massiv.view.RegistrationHeaderCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityRegistrationFlowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RegistrationHeaderCardView registrationHeaderCard;

  private ActivityRegistrationFlowBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentContainerView registrationFrame,
      @NonNull RegistrationHeaderCardView registrationHeaderCard) {
    this.rootView = rootView;
    this.registrationHeaderCard = registrationHeaderCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the new root rather than the parent, which is what bind needs.
    // Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_registration_flow, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationFlowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // If registration_frame is absent, id still holds R.id.registration_frame when the block
    // exits. The message then names that id, even if the header card is also absent.
    missingId: {
      id = R.id.registration_frame;
      FragmentContainerView registrationFrame = ViewBindings.findChildViewById(rootView, id);
      if (registrationFrame == null) {
        break missingId;
      }

      id = R.id.registration_header_card;
      RegistrationHeaderCardView registrationHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (registrationHeaderCard == null) {
        break missingId;
      }

      return new ActivityRegistrationFlowBinding((RelativeLayout) rootView, registrationFrame,
          registrationHeaderCard);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
