/*
 * Binds the registration privacy policy card: a CardView root with two data handling texts and a
 * privacy option items view. inflate creates the card from its layout and calls bind. bind
 * requires all three children by id and throws naming the first missing one; the binding then
 * exposes the option items view and the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.gigcarshare.R;
import com.lordedex.massiv.view.PrivacyOptionItemsView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final PrivacyOptionItemsView optionItemsView;

  /**
   * Receives both data handling texts from bind along with the options view; the fields keep only
   * the root and the options view.
   */
  private PrivacyPolicyBinding(@NonNull final CardView rootView,
      @NonNull final TextView dataHandlingRequest, @NonNull final TextView dataHandlingStatement,
      @NonNull final PrivacyOptionItemsView optionItemsView) {
    this.rootView = rootView;
    this.optionItemsView = optionItemsView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With attach set to false the returned root stays the card; when attachToParent is true,
    // parent must be non-null for the addView below.
    final View root = inflater.inflate(R.layout.registration_privacy_policy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The data handling texts are required although no field exposes them, so a layout without
      // data_handling_request fails here first.
      id = R.id.data_handling_request;
      final TextView dataHandlingRequest = ViewBindings.findChildViewById(rootView, id);
      if (dataHandlingRequest == null) {
        break missingId;
      }

      id = R.id.data_handling_statement;
      final TextView dataHandlingStatement = ViewBindings.findChildViewById(rootView, id);
      if (dataHandlingStatement == null) {
        break missingId;
      }

      id = R.id.registration_privacy_option_items_view;
      final PrivacyOptionItemsView optionItemsView = ViewBindings.findChildViewById(rootView, id);
      if (optionItemsView == null) {
        break missingId;
      }

      return new PrivacyPolicyBinding((CardView) rootView, dataHandlingRequest,
          dataHandlingStatement, optionItemsView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
