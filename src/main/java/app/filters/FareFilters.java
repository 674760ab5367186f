/*
 * Builds callbacks typed from an iterable of FareType to one FareType; each method hands one fixed
 * singleton (Base, Surge or Total) to Selectors.fixed and returns what it builds.
 */
package app.filters;

import callbacks.ErrorCallback;

import fares.FareType;

public final class FareFilters {
   public static final ErrorCallback<Iterable<? extends FareType>, FareType> baseFareFilter(){
      return Selectors.fixed(FareType.Base.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends FareType>, FareType> surgeFareFilter(){
      return Selectors.fixed(FareType.Surge.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends FareType>, FareType> totalFareFilter(){
      return Selectors.fixed(FareType.Total.INSTANCE);
   }
}
