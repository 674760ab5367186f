/*
 * Binds the bluetooth_banner layout: a LinearLayout root with two DebouncingButton children.
 * inflate builds the view tree and passes it to bind, which finds both buttons by id and throws,
 * naming the id, if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

public final class BluetoothBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DebouncingButton closeButton;

  @NonNull
  public final DebouncingButton enableBluetoothButton;

  private BluetoothBannerBinding(@NonNull LinearLayout rootView, @NonNull DebouncingButton closeButton,
      @NonNull DebouncingButton enableBluetoothButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.enableBluetoothButton = enableBluetoothButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets parent supply layout params without attaching; the addView below
    // does the attaching, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.bluetooth_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothBannerBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error after the block names the missing button; close_button
    // is checked first.
    int id;
    missingId: {
      id = R.id.close_button;
      DebouncingButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.enable_bluetooth_button;
      DebouncingButton enableBluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (enableBluetoothButton == null) {
        break missingId;
      }
      // The LinearLayout cast comes only after both buttons are found, so a missing button is
      // reported even if the root has the wrong class.
      return new BluetoothBannerBinding((LinearLayout) rootView, closeButton, enableBluetoothButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
