/*
 * Binds the rfid_ordered_info_bottom_sheet layout, exposing its close button and four text views
 * (header, description, address and support description) as fields. inflate creates the tree and
 * calls bind. bind checks the five children in order and throws a NullPointerException naming the
 * first one missing. Every found view is stored in a field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class RfidOrderedInfoBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DebouncingButton closeButton;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView supportDescText;

  /**
   * The constructor is private, so only bind creates instances, after all five lookups have
   * succeeded.
   */
  private RfidOrderedInfoBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull DebouncingButton closeButton, @NonNull TextView addressText,
      @NonNull TextView descText, @NonNull TextView headerText,
      @NonNull TextView supportDescText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.addressText = addressText;
    this.descText = descText;
    this.headerText = headerText;
    this.supportDescText = supportDescText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RfidOrderedInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. attachToParent true then adds the
    // root via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.rfid_ordered_info_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RfidOrderedInfoBottomSheetBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    // Lookups search within rootView. An ID such as text_view_desc, which also appears in
    // activity_bluetooth_wall, resolves to this layout's own view.
    missingId: {
      // closeButton is checked first, so if it is missing, button_close is reported even when
      // later views are also absent.
      id = R.id.button_close;
      DebouncingButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.text_view_address;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.text_view_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.text_view_support_desc;
      TextView supportDescText = ViewBindings.findChildViewById(rootView, id);
      if (supportDescText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups pass.
      return new RfidOrderedInfoBottomSheetBinding((ConstraintLayout) rootView, closeButton,
          addressText, descText, headerText, supportDescText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first missing view by its resource name, not its numeric ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
