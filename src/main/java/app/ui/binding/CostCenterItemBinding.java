/*
 * Wraps one inflated cost-center row and exposes its name text and top divider as typed fields.
 * Callers use inflate, which builds the row and passes it to bind, or call bind on a row inflated
 * elsewhere. bind looks up both child views by id and throws if either is absent, so a returned
 * binding always holds both.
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

public final class CostCenterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewCostCenterName;

  @NonNull
  public final View topDividerImage;

  private CostCenterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewCostCenterName, @NonNull View topDividerImage) {
    this.rootView = rootView;
    this.textViewCostCenterName = textViewCostCenterName;
    this.topDividerImage = topDividerImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CostCenterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from parent
    // without adding the row. The row is then added only when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.cost_center_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CostCenterItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump straight to the throw with id still set to the
    // id that failed; for example, if top_divider_image is absent, the name lookup passes and the
    // message names top_divider_image.
    missingId: {
      id = R.id.text_view_cost_center_name;
      TextView textViewCostCenterName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCostCenterName == null) {
        break missingId;
      }

      id = R.id.top_divider_image;
      View topDividerImage = ViewBindings.findChildViewById(rootView, id);
      if (topDividerImage == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CostCenterItemBinding((LinearLayout) rootView, textViewCostCenterName,
          topDividerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
