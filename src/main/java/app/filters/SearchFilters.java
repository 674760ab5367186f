/*
 * Produces callbacks typed from an iterable of SearchField to one SearchField, with one method for
 * each of the Name, Code, Date and Status singletons. Each method only forwards its constant to
 * Selectors.fixed, so the class holds no state and its methods may be called in any order.
 */
package app.filters;

import callbacks.ErrorCallback;

import criteria.SearchField;

public final class SearchFilters {
   public static final ErrorCallback<Iterable<? extends SearchField>, SearchField> nameSearchFilter(){
      return Selectors.fixed(SearchField.Name.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends SearchField>, SearchField> codeSearchFilter(){
      return Selectors.fixed(SearchField.Code.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends SearchField>, SearchField> dateSearchFilter(){
      return Selectors.fixed(SearchField.Date.INSTANCE);
   }

   public static final ErrorCallback<Iterable<? extends SearchField>, SearchField> statusSearchFilter(){
      return Selectors.fixed(SearchField.Status.INSTANCE);
   }
}
