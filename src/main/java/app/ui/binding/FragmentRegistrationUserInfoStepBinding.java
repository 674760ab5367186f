/*
 * Binds the registration user info step, whose root is a ScrollView holding a scroll view, top and
 * bottom cards and a sign-in button. inflate creates the tree from its layout, optionally attaches
 * it, and passes the root to bind. bind resolves five children by id in order and throws
 * NullPointerException naming the first id not found. All five views are exposed as fields
 * alongside the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentRegistrationUserInfoStepBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Filled from id bottom_bottom_card, not bottom_top_card, which feeds bottomTopCard.
   */
  @NonNull
  public final FrameLayout bottomCard;

  /**
   * Filled from id bottom_top_card.
   */
  @NonNull
  public final FrameLayout bottomTopCard;

  /**
   * Filled from id registration_sign_in_instead_button, typed as DebouncingButton.
   */
  @NonNull
  public final DebouncingButton registrationSignInInstead;

  /**
   * Filled from id scroll_user_info. It is held apart from rootView, which getRoot returns, even
   * though both are typed ScrollView.
   */
  @NonNull
  public final ScrollView scrollUserInfo;

  @NonNull
  public final FrameLayout topCard;

  private FragmentRegistrationUserInfoStepBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout bottomCard, @NonNull FrameLayout bottomTopCard,
      @NonNull DebouncingButton registrationSignInInstead, @NonNull ScrollView scrollUserInfo,
      @NonNull FrameLayout topCard) {
    this.rootView = rootView;
    this.bottomCard = bottomCard;
    this.bottomTopCard = bottomTopCard;
    this.registrationSignInInstead = registrationSignInInstead;
    this.scrollUserInfo = scrollUserInfo;
    this.topCard = topCard;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationUserInfoStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the layout root and not the parent. Attachment, if
    // requested, happens afterwards.
    View root = inflater.inflate(R.layout.fragment_registration_user_info_step, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationUserInfoStepBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if scroll_user_info is missing, id is R.id.scroll_user_info when the block exits.
    // top_card is then never looked up.
    missingId: {
      id = R.id.bottom_bottom_card;
      FrameLayout bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.bottom_top_card;
      FrameLayout bottomTopCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomTopCard == null) {
        break missingId;
      }

      id = R.id.registration_sign_in_instead_button;
      DebouncingButton registrationSignInInstead = ViewBindings.findChildViewById(rootView, id);
      if (registrationSignInInstead == null) {
        break missingId;
      }

      id = R.id.scroll_user_info;
      ScrollView scrollUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (scrollUserInfo == null) {
        break missingId;
      }

      id = R.id.top_card;
      // top_card is read as a FrameLayout here, but FragmentRegistrationPolicyBinding reads the
      // same id as a LinearLayoutCompat.
      FrameLayout topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ScrollView.
      return new FragmentRegistrationUserInfoStepBinding((ScrollView) rootView, bottomCard,
          bottomTopCard, registrationSignInInstead, scrollUserInfo, topCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
