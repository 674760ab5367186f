/*
 * Binds the cost-center search screen: a search input, a result RecyclerView, an empty-list
 * message, two top views and a nested toolbar binding. inflate creates the
 * activity_cost_center_search tree and passes it to bind. bind checks eight children in a fixed
 * order and throws a NullPointerException naming the first one missing. Only five of them end up
 * in public fields. The scroll view, the input layout and the toolbar binding must exist but are
 * passed to the constructor without being kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityCostCenterSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView costCenterList;

  @NonNull
  public final TextInputEditText searchEditText;

  @NonNull
  public final TextView emptyListText;

  @NonNull
  public final View topDividerImage;

  @NonNull
  public final View topShadowImage;

  /**
   * The constructor is private, so bind is the only way an instance is built, and every parameter
   * has already passed a null check.
   */
  private ActivityCostCenterSearchBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nestedScrollViewCostCenterList,
      @NonNull RecyclerView costCenterList, @NonNull TextInputEditText searchEditText,
      @NonNull TextInputLayout searchLayout, @NonNull TextView emptyListText,
      @NonNull ToolbarBinding toolbar, @NonNull View topDividerImage,
      @NonNull View topShadowImage) {
    this.rootView = rootView;
    this.costCenterList = costCenterList;
    this.searchEditText = searchEditText;
    this.emptyListText = emptyListText;
    this.topDividerImage = topDividerImage;
    this.topShadowImage = topShadowImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCostCenterSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload supplies no parent, so the root gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCostCenterSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root that container's layout params.
    // The explicit addView below does any attaching, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cost_center_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCostCenterSearchBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported by name.
    int id;
    // The check order decides which ID is reported when several are missing. For example, if both
    // the toolbar and top_shadow_image are absent, only R.id.toolbar is named, because the method
    // stops at the first break.
    missingId: {
      id = R.id.nested_scroll_view_cost_center_list;
      NestedScrollView nestedScrollViewCostCenterList = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewCostCenterList == null) {
        break missingId;
      }

      id = R.id.recycler_view_cost_center_list;
      RecyclerView costCenterList = ViewBindings.findChildViewById(rootView, id);
      if (costCenterList == null) {
        break missingId;
      }

      id = R.id.text_input_edit_text_search_cost_center;
      TextInputEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.text_input_layout_search_cost_center;
      TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.text_view_empty_cost_center_list;
      TextView emptyListText = ViewBindings.findChildViewById(rootView, id);
      if (emptyListText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs only after the null check, so it always receives a found view.
      // Its result goes to the constructor, which does not store it.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      id = R.id.top_divider_image;
      View topDividerImage = ViewBindings.findChildViewById(rootView, id);
      if (topDividerImage == null) {
        break missingId;
      }

      id = R.id.top_shadow_image;
      View topShadowImage = ViewBindings.findChildViewById(rootView, id);
      if (topShadowImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise ClassCastException is
      // thrown instead of the missing-view error.
      return new ActivityCostCenterSearchBinding((LinearLayout) rootView,
          nestedScrollViewCostCenterList, costCenterList, searchEditText, searchLayout,
          emptyListText, toolbarBinding, topDividerImage, topShadowImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message pairs the fixed prefix with the resource name of whichever lookup broke out of
    // the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
