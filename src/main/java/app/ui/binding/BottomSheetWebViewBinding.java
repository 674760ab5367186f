/*
 * Gives typed access to the bottom_sheet_web_view layout: a ConstraintLayout root holding a
 * pull-up handle view, a NestedScrollView and an EnhancedWebView. inflate creates the layout and
 * passes it to bind, which checks the three IDs in order and throws with the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.gigcarshare.R;
import com.lordedex.massiv.view.EnhancedWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetWebViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View pullUpRectangle;

  public final NestedScrollView scrollContainer;

  public final EnhancedWebView webView;

  private BottomSheetWebViewBinding(ConstraintLayout rootView, View pullUpRectangle,
      NestedScrollView scrollContainer, EnhancedWebView webView) {
    this.rootView = rootView;
    this.pullUpRectangle = pullUpRectangle;
    this.scrollContainer = scrollContainer;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * id is set before each lookup, so a break leaves it pointing at the absent view, which the code
   * after the block reports by resource name.
   */
  public static BottomSheetWebViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.pull_up_rectangle;
      View pullUpRectangle = ViewBindings.findChildViewById(rootView, id);
      if (pullUpRectangle == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.webView;
      EnhancedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other type throws ClassCastException here, after
      // all three children were found.
      return new BottomSheetWebViewBinding((ConstraintLayout) rootView, pullUpRectangle,
          scrollContainer, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static BottomSheetWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view the inflated root. Attaching happens below only when
    // requested.
    View root = inflater.inflate(R.layout.bottom_sheet_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
