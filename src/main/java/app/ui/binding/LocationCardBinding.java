/*
 * Binds an already-inflated location card, a CardView, to typed fields for its title, its
 * description, an image pager and the tabs that go with it. Only bind is provided. It looks up
 * four ids in order and throws naming the first one not found if any is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.gigcarshare.R;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LocationCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView locationDescription;

  @NonNull
  public final TextView locationTitle;

  @NonNull
  public final ViewPager2 imagesPager;

  @NonNull
  public final TabLayout imageTabs;

  private LocationCardBinding(@NonNull CardView rootView,
      @NonNull TextView locationDescription, @NonNull TextView locationTitle,
      @NonNull ViewPager2 imagesPager, @NonNull TabLayout imageTabs) {
    this.rootView = rootView;
    this.locationDescription = locationDescription;
    this.locationTitle = locationTitle;
    this.imagesPager = imagesPager;
    this.imageTabs = imageTabs;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names do not match ids here. locationDescription comes from location_descripition,
      // imagesPager from photo_carousel_view and imageTabs from tabLayout, so renaming an id in
      // the layout means editing the matching lookup.
      id = R.id.location_descripition;
      TextView locationDescription = ViewBindings.findChildViewById(rootView, id);
      if (locationDescription == null) {
        break missingId;
      }

      id = R.id.location_title;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      // The pager and the tab layout are bound separately; any link between them is left to the
      // caller.
      id = R.id.photo_carousel_view;
      ViewPager2 imagesPager = ViewBindings.findChildViewById(rootView, id);
      if (imagesPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout imageTabs = ViewBindings.findChildViewById(rootView, id);
      if (imageTabs == null) {
        break missingId;
      }

      // The root must be a CardView; a different root type throws ClassCastException, and only
      // after all four lookups succeed.
      return new LocationCardBinding((CardView) rootView, locationDescription, locationTitle,
          imagesPager, imageTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
