/*
 * Supplies a callback from an iterable of SortOrder to one SortOrder, built by Selectors.fixed
 * from the SortOrder.Default singleton.
 */
package app.filters;

import callbacks.ErrorCallback;

import criteria.SortOrder;

public final class SortFilters {
   public static final ErrorCallback<Iterable<? extends SortOrder>, SortOrder> defaultSortFilter(){
      return Selectors.fixed(SortOrder.Default.INSTANCE);
   }
}
