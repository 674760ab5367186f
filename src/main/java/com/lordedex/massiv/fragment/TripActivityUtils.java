/*
 * Static helper that appends trip activities to a list unless the list already has all of them.
 */
package com.lordedex.massiv.fragment;

import com.lordedex.api.impl.responses.TripActivity;

import java.util.Collection;
import java.util.List;

public final class TripActivityUtils {
  public static final void addTripActivities(List list, Collection activities) {
    addUniqueActivities(list, activities);
  }

  private static final void addUniqueActivities(List<TripActivity> list, Collection<TripActivity> activities) {
    // This is all-or-nothing: with list [A,B] and activities [B,C], C is missing, so both are
    // appended and the list becomes [A,B,B,C]. An empty collection appends nothing.
    if (!list.containsAll(activities)) {
      list.addAll(activities);
    }
  }
}
