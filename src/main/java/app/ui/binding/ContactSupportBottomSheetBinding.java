/*
 * Wraps the contact_support_bottom_sheet layout and exposes its one required child, the support
 * RecyclerView. inflate builds the tree and calls bind. bind checks that the list is present and
 * that the root is a LinearLayout before constructing the object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class ContactSupportBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView supportList;

  private ContactSupportBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView supportList) {
    this.rootView = rootView;
    this.supportList = supportList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSupportBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater only uses parent for layout params, and addView
    // attaches when asked. That call needs a non-null parent.
    View root = inflater.inflate(R.layout.contact_support_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSupportBottomSheetBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    // With a single lookup, the error path can only ever report rv_contact_support_list.
    missingId: {
      id = R.id.rv_contact_support_list;
      RecyclerView supportList = ViewBindings.findChildViewById(rootView, id);
      if (supportList == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new ContactSupportBottomSheetBinding((LinearLayout) rootView, supportList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
