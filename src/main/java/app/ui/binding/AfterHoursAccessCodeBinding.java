/*
 * Wraps an already inflated card whose root is a CardView and exposes its two text views as
 * fields. bind is the only way to build it: it looks up both children by id, fails fast with a
 * NullPointerException naming the first id it could not find, and casts the root, so the holder is
 * either complete or not built at all.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;

public final class AfterHoursAccessCodeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView accessCodeValue;

  @NonNull
  public final TextView accessCodeTitle;

  private AfterHoursAccessCodeBinding(@NonNull CardView rootView, @NonNull TextView accessCodeValue,
      @NonNull TextView accessCodeTitle) {
    this.rootView = rootView;
    this.accessCodeValue = accessCodeValue;
    this.accessCodeTitle = accessCodeTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AfterHoursAccessCodeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break the error can name the view that was
    // missing.
    missingId: {
      id = R.id.after_hours_access_code_text;
      TextView accessCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeValue == null) {
        break missingId;
      }

      id = R.id.after_hours_access_code_title;
      TextView accessCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeTitle == null) {
        break missingId;
      }

      return new AfterHoursAccessCodeBinding((CardView) rootView, accessCodeValue, accessCodeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
