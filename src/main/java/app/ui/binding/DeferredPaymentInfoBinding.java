/*
 * Binds the deferred payment info bottom sheet layout and exposes its close button, title and
 * description. inflate builds the view tree from that layout and then calls bind, while bind alone
 * can wrap a tree that already exists. On both paths a missing id ends in a NullPointerException
 * that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.DebouncingButton;

/**
 * ViewBinding for R.layout.deferred_payment_info_bottomsheet
 */
public final class DeferredPaymentInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DebouncingButton deferredPaymentClose;

  @NonNull
  public final TextView deferredPaymentDesc;

  @NonNull
  public final TextView deferredPaymentTitle;

  private DeferredPaymentInfoBinding(@NonNull LinearLayout rootView,
      @NonNull DebouncingButton deferredPaymentClose, @NonNull TextView deferredPaymentDesc,
      @NonNull TextView deferredPaymentTitle) {
    this.rootView = rootView;
    this.deferredPaymentClose = deferredPaymentClose;
    this.deferredPaymentDesc = deferredPaymentDesc;
    this.deferredPaymentTitle = deferredPaymentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks close, then description, then title, and returns only when all three are present. A
   * root that is not a LinearLayout fails the cast on return.
   */
  @NonNull
  public static DeferredPaymentInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deferred_payment_close;
      DebouncingButton deferredPaymentClose = ViewBindings.findChildViewById(rootView, id);
      if (deferredPaymentClose == null) {
        break missingId;
      }

      id = R.id.deferred_payment_desc;
      TextView deferredPaymentDesc = ViewBindings.findChildViewById(rootView, id);
      if (deferredPaymentDesc == null) {
        break missingId;
      }

      id = R.id.deferred_payment_title;
      TextView deferredPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (deferredPaymentTitle == null) {
        break missingId;
      }

      return new DeferredPaymentInfoBinding((LinearLayout) rootView, deferredPaymentClose,
          deferredPaymentDesc, deferredPaymentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflating with the parent but with attach set to false lets the inflater build layout params
   * from the parent, while attaching is left to the explicit addView. The view is therefore added
   * at most once, and bind runs on the new root whether or not it was attached.
   */
  @NonNull
  public static DeferredPaymentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.deferred_payment_info_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
