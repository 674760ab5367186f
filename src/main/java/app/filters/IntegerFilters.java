/*
 * Wraps a caller-given int, autoboxed, in an IntegerRange-to-Integer callback through
 * Selectors.fixed.
 */
package app.filters;

import callbacks.ErrorCallback;

import ranges.IntegerRange;

public final class IntegerFilters {
   public static final ErrorCallback<IntegerRange, Integer> integerFilter(int value){
      return Selectors.fixed(value);
   }
}
