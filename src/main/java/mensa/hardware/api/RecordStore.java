/*
 * Asynchronous store whose records are grouped by class. Each method takes a Kotlin Continuation
 * that receives its result and returns an Object; add resumes with a Long.
 */
package mensa.hardware.api;

import java.util.List;

import kotlin.Unit;

public interface RecordStore {
    <T> Object add(T data, Class<T> clazz, kotlin.coroutines.Continuation<? super Long> continuation);

    <T> Object clearAll(Class<T> clazz, kotlin.coroutines.Continuation<? super Unit> continuation);

    <T> Object clear(long id, Class<T> clazz, kotlin.coroutines.Continuation<? super Unit> continuation);

    <T> Object getAll(Class<T> clazz, kotlin.coroutines.Continuation<? super List<? extends T>> continuation);
}
