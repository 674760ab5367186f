/*
 * Wraps the membership agreement screen, whose root is a LinearLayoutCompat, and exposes its web
 * view and a nested toolbar binding as fields. Both inflate overloads build the view tree from the
 * layout resource and pass the root to bind. bind looks up each required child by id and wraps the
 * toolbar child in a ToolbarBinding. If any lookup fails it throws, so a returned binding always
 * has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.gigcarshare.R;
import com.lordedex.massiv.view.EnhancedWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMembershipAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EnhancedWebView membershipWebView;

  /**
   * Built by ToolbarBinding.bind from the child with id toolbar, so that binding's own lookups
   * must also succeed before this one exists.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityMembershipAgreementBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EnhancedWebView membershipWebView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.membershipWebView = membershipWebView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMembershipAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMembershipAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, because an attached inflate
    // returns the parent and not the new root, and bind needs the root. The parent still supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_membership_agreement, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMembershipAgreementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.membership_web_view;
      EnhancedWebView membershipWebView = ViewBindings.findChildViewById(rootView, id);
      if (membershipWebView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the layout's root view is not a LinearLayoutCompat.
      return new ActivityMembershipAgreementBinding((LinearLayoutCompat) rootView,
          membershipWebView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
