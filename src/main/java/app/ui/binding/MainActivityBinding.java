/*
 * Binds the main activity layout, a DrawerLayout root with a content frame, a main navigation
 * view, a footer navigation view, a logout button, a logo, and two included sections, banners and
 * toolbar, each bound through its own binding class. The one-argument inflate passes no parent, so
 * the tree is built and never added anywhere, and attaching it is left to the caller. bind checks
 * eight ids in order and throws at the first miss. It builds each nested binding as soon as that
 * section's root is found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.google.android.material.navigation.NavigationView;

@SuppressWarnings("all")
public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout root;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Nested binding for the view with id mixed_banner, made by BannersBinding.bind.
   */
  @NonNull
  public final BannersBinding mixedBanner;

  @NonNull
  public final NavigationView navViewFooter;

  private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout menuBottomnContainer,
      @NonNull Button menuLogout, @NonNull BannersBinding mixedBanner,
      @NonNull NavigationView navViewFooter, @NonNull NavigationView navigationMain,
      @NonNull ImageView poweredByLogo, @NonNull ToolbarBinding toolbar) {
    this.root = rootView;
    this.contentFrame = contentFrame;
    this.mixedBanner = mixedBanner;
    this.navViewFooter = navViewFooter;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a parent, and the false
    // flag keeps the addView branch from running on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // drawerLayout is the root itself, cast before the remaining lookups, so a root of another
      // type throws ClassCastException ahead of any later missing-id error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.menu_bottomn_container;
      LinearLayout menuBottomncContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuBottomncContainer == null) {
        break missingId;
      }

      id = R.id.menu_logout;
      Button menuLogout = ViewBindings.findChildViewById(rootView, id);
      if (menuLogout == null) {
        break missingId;
      }

      id = R.id.mixed_banner;
      View mixedBanner = ViewBindings.findChildViewById(rootView, id);
      if (mixedBanner == null) {
        break missingId;
      }
      // BannersBinding.bind runs right after mixed_banner is found, so a missing view inside the
      // banner throws before nav_view_footer, navigation_main, powered_by_logo and toolbar are
      // checked.
      BannersBinding binding_mixedBanner = BannersBinding.bind(mixedBanner);

      id = R.id.nav_view_footer;
      NavigationView navViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (navViewFooter == null) {
        break missingId;
      }

      id = R.id.navigation_main;
      NavigationView navigationMain = ViewBindings.findChildViewById(rootView, id);
      if (navigationMain == null) {
        break missingId;
      }

      id = R.id.powered_by_logo;
      ImageView poweredByLogo = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLogo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar subtree is bound last, so its nested errors appear only once all the direct
      // views were found.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new MainActivityBinding((DrawerLayout) rootView, contentFrame, drawerLayout,
          menuBottomncContainer, menuLogout, binding_mixedBanner, navViewFooter, navigationMain,
          poweredByLogo, binding_toolbar);
    }
    // id holds the last id assigned before the break; for example, a missing menu_logout yields a
    // message ending in id/menu_logout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
