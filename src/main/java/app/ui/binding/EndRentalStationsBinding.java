/*
 * Gives typed access to the end rental stations layout. inflate builds
 * R.layout.end_rental_stations_layout and passes its root to bind, which resolves six child ids in
 * order. bind returns a binding with the back and select buttons, the station RecyclerView and the
 * scroll bar. A missing id ends bind with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.MaterialDebouncingButton;

public final class EndRentalStationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialDebouncingButton selectButton;

  @NonNull
  public final RecyclerView endStationList;

  @NonNull
  public final View scrollBar;

  /**
   * content_scroll and rental_details_title must be present for bind to succeed but are not kept;
   * only four views plus the root are exposed.
   */
  private EndRentalStationsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backButton, @NonNull MaterialDebouncingButton selectButton,
      @NonNull NestedScrollView contentScroll, @NonNull RecyclerView endStationList,
      @NonNull TextView rentalDetailsTitle, @NonNull View scrollBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.selectButton = selectButton;
    this.endStationList = endStationList;
    this.scrollBar = scrollBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Needs all six ids under rootView and a LinearLayoutCompat root. The cast at the end runs only
   * after every lookup has succeeded.
   */
  @NonNull
  public static EndRentalStationsBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button_select;
      MaterialDebouncingButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.end_station_list;
      RecyclerView endStationList = ViewBindings.findChildViewById(rootView, id);
      if (endStationList == null) {
        break missingId;
      }

      id = R.id.rental_details_title;
      TextView rentalDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rentalDetailsTitle == null) {
        break missingId;
      }

      id = R.id.scroll_bar;
      View scrollBar = ViewBindings.findChildViewById(rootView, id);
      if (scrollBar == null) {
        break missingId;
      }

      return new EndRentalStationsBinding((LinearLayoutCompat) rootView, backButton, selectButton,
          contentScroll, endStationList, rentalDetailsTitle, scrollBar);
    }
    // Reached only through a break, with id holding the first unresolved id. For example, it holds
    // R.id.content_scroll when both buttons exist but the scroll view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EndRentalStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters without being attached to. addView below attaches only on
    // request and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.end_rental_stations_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
