/*
 * Binds the manual identity-verification screen, a ConstraintLayout root with a FrameLayout
 * container and a RegistrationHeaderCardView header. Both inflate forms create the tree
 * unattached. The one-argument form passes no parent, and the three-argument form adds the root to
 * parent only when asked. bind requires fragment_container and then registrationHeaderCard,
 * throwing with the name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.RegistrationHeaderCardView;

@SuppressWarnings("all")
public final class ManualIdentityVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RegistrationHeaderCardView registrationHeaderCard;

  private ManualIdentityVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer,
      @NonNull RegistrationHeaderCardView registrationHeaderCard) {
    this.root = rootView;
    this.fragmentContainer = fragmentContainer;
    this.registrationHeaderCard = registrationHeaderCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ManualIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, which also keeps the addView branch from touching a
    // null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualIdentityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root's layout_* attributes resolve against parent while
    // attachToParent alone decides attaching.
    View root = inflater.inflate(R.layout.activity_manual_identity_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualIdentityVerificationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.registrationHeaderCard;
      // The lookup depends on this exact camelCase id in the layout, unlike the snake_case ids
      // used for the other views.
      RegistrationHeaderCardView registrationHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (registrationHeaderCard == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a wrong root type shows up as
      // ClassCastException only when both views were found.
      return new ManualIdentityVerificationBinding((ConstraintLayout) rootView, fragmentContainer,
          registrationHeaderCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
