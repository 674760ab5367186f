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
  public final ViewPager2 photoCarouselView;

  @NonNull
  public final TabLayout tabLayout;

  private LocationCardBinding(@NonNull CardView rootView,
      @NonNull TextView locationDescription, @NonNull TextView locationTitle,
      @NonNull ViewPager2 photoCarouselView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.locationDescription = locationDescription;
    this.locationTitle = locationTitle;
    this.photoCarouselView = photoCarouselView;
    this.tabLayout = tabLayout;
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

      id = R.id.photo_carousel_view;
      ViewPager2 photoCarouselView = ViewBindings.findChildViewById(rootView, id);
      if (photoCarouselView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new LocationCardBinding((CardView) rootView, locationDescription, locationTitle,
          photoCarouselView, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
