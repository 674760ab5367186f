/*
 * Binds the registration policy fragment, a RelativeLayout with a bottom card, a policy document
 * card, a policy options view, a continue button and a top card. inflate builds the tree,
 * optionally attaches it, and passes it to bind. bind resolves the five children by id in order
 * and throws NullPointerException naming the first one absent. Four of them plus the root are
 * reachable from callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.PrivacyPolicyDocumentCardView;
import com.lordedex.massiv.view.RegistrationPolicyView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentRegistrationPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from id bottom_bottom_card, the same id FragmentRegistrationUserInfoStepBinding uses
   * for its own bottomCard.
   */
  @NonNull
  public final FrameLayout bottomCard;

  /**
   * Set from the constructor parameter regPolicyDocument, which bind finds by id
   * reg_policy_document_view.
   */
  @NonNull
  public final PrivacyPolicyDocumentCardView regPolicyDocumentView;

  /**
   * Set from the constructor parameter regPolicyOptions, found by id reg_policy_options_view.
   */
  @NonNull
  public final RegistrationPolicyView regPolicyOptionsView;

  /**
   * Filled from id registration_policy_continue_button. The lookup fails with ClassCastException
   * if that view is not a DebouncingButton.
   */
  @NonNull
  public final DebouncingButton registrationPolicyContinueButton;

  private FragmentRegistrationPolicyBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bottomCard,
      @NonNull PrivacyPolicyDocumentCardView regPolicyDocument,
      @NonNull RegistrationPolicyView regPolicyOptions,
      @NonNull DebouncingButton registrationPolicyContinueButton,
      @NonNull LinearLayoutCompat topCard) {
    this.rootView = rootView;
    this.bottomCard = bottomCard;
    this.regPolicyDocumentView = regPolicyDocument;
    this.regPolicyOptionsView = regPolicyOptions;
    this.registrationPolicyContinueButton = registrationPolicyContinueButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root, which bind expects, even when a
    // parent supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_registration_policy, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationPolicyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if only top_card is absent, the four earlier lookups succeed, and the block exits
    // with id set to R.id.top_card.
    missingId: {
      id = R.id.bottom_bottom_card;
      FrameLayout bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.reg_policy_document_view;
      PrivacyPolicyDocumentCardView regPolicyDocument = ViewBindings.findChildViewById(rootView, id);
      if (regPolicyDocument == null) {
        break missingId;
      }

      id = R.id.reg_policy_options_view;
      RegistrationPolicyView regPolicyOptions = ViewBindings.findChildViewById(rootView, id);
      if (regPolicyOptions == null) {
        break missingId;
      }

      id = R.id.registration_policy_continue_button;
      DebouncingButton registrationPolicyContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (registrationPolicyContinueButton == null) {
        break missingId;
      }

      // top_card must be a LinearLayoutCompat here, while the user info step binding reads the
      // same id as a FrameLayout. Each layout has to supply the type its own binding expects.
      id = R.id.top_card;
      LinearLayoutCompat topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentRegistrationPolicyBinding((RelativeLayout) rootView, bottomCard,
          regPolicyDocument, regPolicyOptions, registrationPolicyContinueButton, topCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
