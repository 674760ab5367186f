/*
 * Binds a LinearLayout root with one required TextView, tv_outage, looked up without a separate id
 * variable.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class OutageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOutage;

  private OutageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOutage) {
    this.rootView = rootView;
    this.tvOutage = tvOutage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutageBinding bind(@NonNull View rootView) {
    // R.id.tv_outage appears here and in the message, so both must change together.
    TextView tvOutage = ViewBindings.findChildViewById(rootView, R.id.tv_outage);
    if (tvOutage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_outage)));
    }
    // The root is cast only after tv_outage is found, so a missing child is reported before a
    // wrong root class.
    return new OutageBinding((LinearLayout) rootView, tvOutage);
  }
}
