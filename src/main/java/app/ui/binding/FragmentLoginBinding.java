/*
 * Binds the fragment_login layout, whose root is a ScrollView around the login form. The form has
 * email and password fields, sign-in, sign-up-instead, forgot-password and web-register controls,
 * a welcome title and a group of agency login views. inflate hands the inflated root to bind. bind
 * finds thirteen children in a fixed order and builds the binding, or throws with the first
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.ValidatingEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The same ScrollView object as the scrollView field; both come from casting the view given to
   * bind.
   */
  private final ScrollView rootView;

  /**
   * A ConstraintLayout Group, which applies visibility changes to the views it references rather
   * than containing them.
   */
  public final Group agencyLoginGroup;

  public final Button forgotPasswordButton;

  public final ValidatingEditText emailEditText;

  public final ValidatingEditText passwordEditText;

  public final ConstraintLayout loginRootView;

  public final DebouncingButton signInButton;

  public final DebouncingButton signUpInsteadButton;

  public final ScrollView scrollView;

  public final TextView welcomeTitleText;

  public final TextView webRegisterButton;

  /**
   * Takes barrier, bkgDefault, cardViewLogin and mainBarrier although no field keeps them. bind
   * still requires those four views, so removing one from the layout makes binding throw.
   */
  private FragmentLoginBinding(ScrollView rootView, Group agencyLoginGroup, Barrier barrier,
      ImageView bkgDefault, Button forgotPasswordButton, CardView cardViewLogin,
      ValidatingEditText emailEditText, ValidatingEditText passwordEditText,
      ConstraintLayout loginRootView, Barrier mainBarrier, DebouncingButton signInButton,
      DebouncingButton signUpInsteadButton, ScrollView scrollView, TextView welcomeTitleText,
      TextView webRegisterButton) {
    this.rootView = rootView;
    this.agencyLoginGroup = agencyLoginGroup;
    this.forgotPasswordButton = forgotPasswordButton;
    this.emailEditText = emailEditText;
    this.passwordEditText = passwordEditText;
    this.loginRootView = loginRootView;
    this.signInButton = signInButton;
    this.signUpInsteadButton = signUpInsteadButton;
    this.scrollView = scrollView;
    this.welcomeTitleText = welcomeTitleText;
    this.webRegisterButton = webRegisterButton;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * id always holds the ID of the lookup in progress. A null result breaks out of the labeled
   * block, and the code after it reports that ID by resource name.
   */
  public static FragmentLoginBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.agencyLoginGroup;
      Group agencyLoginGroup = ViewBindings.findChildViewById(rootView, id);
      if (agencyLoginGroup == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bkgDefault;
      ImageView bkgDefault = ViewBindings.findChildViewById(rootView, id);
      if (bkgDefault == null) {
        break missingId;
      }

      id = R.id.button_forgot_password;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.card_view_login;
      CardView cardViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLogin == null) {
        break missingId;
      }

      // Field names differ from layout IDs: et_email maps to emailEditText,
      // registration_sign_in_button to signInButton and textViewAgencyWelcomeTitle to
      // welcomeTitleText, so search by ID when editing the layout.
      id = R.id.et_email;
      ValidatingEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.et_password;
      ValidatingEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.loginRootView;
      ConstraintLayout loginRootView = ViewBindings.findChildViewById(rootView, id);
      if (loginRootView == null) {
        break missingId;
      }

      id = R.id.mainBarrier;
      Barrier mainBarrier = ViewBindings.findChildViewById(rootView, id);
      if (mainBarrier == null) {
        break missingId;
      }

      id = R.id.registration_sign_in_button;
      DebouncingButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.registration_sign_up_instead_button;
      DebouncingButton signUpInsteadButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpInsteadButton == null) {
        break missingId;
      }

      // The root itself serves as scrollView and is cast rather than looked up. id is not updated
      // here, and a root that is not a ScrollView fails with ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.textViewAgencyWelcomeTitle;
      TextView welcomeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitleText == null) {
        break missingId;
      }

      id = R.id.web_register_button;
      TextView webRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (webRegisterButton == null) {
        break missingId;
      }

      // This second cast of rootView yields the same object already held in scrollView.
      return new FragmentLoginBinding((ScrollView) rootView, agencyLoginGroup, barrier, bkgDefault,
          forgotPasswordButton, cardViewLogin, emailEditText, passwordEditText, loginRootView,
          mainBarrier, signInButton, signUpInsteadButton, scrollView, welcomeTitleText,
          webRegisterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so root stays the
    // inflated ScrollView that bind receives.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
