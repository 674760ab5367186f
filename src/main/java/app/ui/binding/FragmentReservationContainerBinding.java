/*
 * Binds a container layout whose RelativeLayout root wraps a single ReservationView. inflate
 * creates it unattached, adds it to the parent when asked, and calls bind, which throws a
 * NullPointerException naming reservation_view if that child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gigcarshare.R;
import com.lordedex.massiv.view.ReservationView;

public final class FragmentReservationContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ReservationView reservationView;

  private FragmentReservationContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ReservationView reservationView) {
    this.rootView = rootView;
    this.reservationView = reservationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReservationContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reservation_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReservationContainerBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id can only hold R.id.reservation_view when the block is left by
    // break.
    missingId: {
      id = R.id.reservation_view;
      ReservationView reservationView = ViewBindings.findChildViewById(rootView, id);
      if (reservationView == null) {
        break missingId;
      }

      // The root cast happens after the child is found, so a wrong root type surfaces as
      // ClassCastException, not as the missing-id message.
      return new FragmentReservationContainerBinding((RelativeLayout) rootView, reservationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
