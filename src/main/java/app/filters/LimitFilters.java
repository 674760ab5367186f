/*
 * Turns a limit value into an IntegerRange-to-Integer callback by passing it to Selectors.fixed.
 */
package app.filters;

import callbacks.ErrorCallback;

import ranges.IntegerRange;

public final class LimitFilters {
   public static final ErrorCallback<IntegerRange, Integer> limitFilter(int limit){
      return Selectors.fixed(limit);
   }
}
