/*
 * Binds one dropdown row of the manager approver picker: a LinearLayout with a name text and an
 * email text. inflate creates the row from the dropdown item layout, and bind resolves both texts
 * by id, throwing with the missing id's name if either is absent. The ids are the same ones
 * ManagerApproverItemBinding uses, so both layouts must declare them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ManagerApproverDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView nameText;

  private ManagerApproverDropdownItemBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView emailText, @NonNull final TextView nameText) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagerApproverDropdownItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only supplies layout params here; when attachToParent is true the row is added by
    // hand, so parent must then be non-null.
    final View root = inflater
        .inflate(R.layout.manager_approver_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagerApproverDropdownItemBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Email is looked up before name, so a row missing both texts reports
      // manager_textview_email.
      id = R.id.manager_textview_email;
      final TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.manager_textview_name;
      final TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new ManagerApproverDropdownItemBinding((LinearLayout) rootView, emailText, nameText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
