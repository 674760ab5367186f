/*
 * Binds the web view dialog: a ConstraintLayout root with a platform WebView, a close icon, a
 * title text and a title bar card. inflate builds the dialog layout and passes it to bind. bind
 * resolves the four children by id in order and either returns the binding or throws naming the
 * first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gigcarshare.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebviewDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView titleText;

  private WebviewDialogBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final WebView webView, @NonNull final ImageView closeIcon,
      @NonNull final TextView titleText, @NonNull final CardView titleBar) {
    this.rootView = rootView;
    this.webView = webView;
    this.closeIcon = closeIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Using false keeps the inflater from attaching, so the view passed to bind is always this
    // dialog root.
    final View root = inflater.inflate(R.layout.fragment_webview_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewDialogBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The web view is resolved first, so a layout missing both dialogWebview and ivWebviewClose
    // reports dialogWebview.
    missingId: {
      id = R.id.dialogWebview;
      final WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.ivWebviewClose;
      final ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.tvWebviewTitle;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The title bar card is required: a layout with every other view but no webview_title_bar
      // still throws.
      id = R.id.webview_title_bar;
      final CardView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four lookups succeed.
      return new WebviewDialogBinding((ConstraintLayout) rootView, webView, closeIcon, titleText,
          titleBar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
