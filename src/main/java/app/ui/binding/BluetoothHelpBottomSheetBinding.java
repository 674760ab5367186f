/*
 * Binds the bluetooth_help_bottom_sheet layout: a LinearLayout root holding two Buttons. inflate
 * builds the tree and hands it to bind, which checks the children with nested ifs and throws
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class BluetoothHelpBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final Button enableBluetoothButton;

  private BluetoothHelpBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull Button dismissButton,
      @NonNull Button enableBluetoothButton) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.enableBluetoothButton = enableBluetoothButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothHelpBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false lets parent supply layout params; attaching is left to the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bluetooth_help_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothHelpBottomSheetBinding bind(@NonNull View rootView) {
    // id moves on to enable_bluetooth_button only once dismiss_button is found, so the throw names
    // the first absent id.
    int id = R.id.dismiss_button;
    Button dismissButton = ViewBindings.findChildViewById(rootView, id);
    if (dismissButton != null) {
      id = R.id.enable_bluetooth_button;
      Button enableBluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (enableBluetoothButton != null) {
        return new BluetoothHelpBottomSheetBinding((LinearLayout) rootView, dismissButton, enableBluetoothButton);
      }
    }
    // Example: with dismiss_button absent, id is still R.id.dismiss_button here and
    // enable_bluetooth_button is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
