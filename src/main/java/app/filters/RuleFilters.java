/*
 * Offers four factory methods, each handing one Rule singleton (Default, Strict, Lenient or
 * Custom) to Selectors.fixed. Each returns a callback typed from an iterable of Rule to one Rule,
 * and the class keeps no state between calls.
 */
package app.filters;

import callbacks.ErrorCallback;

import criteria.Rule;

public final class RuleFilters {
   public static final ErrorCallback<Iterable<? extends Rule>, Rule> defaultRules(){
      return Selectors.fixed(Rule.Default.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends Rule>, Rule> strictRules(){
      return Selectors.fixed(Rule.Strict.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends Rule>, Rule> lenientRules(){
      return Selectors.fixed(Rule.Lenient.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends Rule>, Rule> customRules(){
      return Selectors.fixed(Rule.Custom.INSTANCE);
   }
}
