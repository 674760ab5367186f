package mensa.hardware.api;

import java.util.List;

import sk.k0_2;

public interface RecordStore {
    <T> Object add(T data, Class<T> clazz, xk.d_2<? super Long> continuation);

    <T> Object clearAll(Class<T> clazz, xk.d_2<? super k0_2> continuation);

    <T> Object clear(long id, Class<T> clazz, xk.d_2<? super k0_2> continuation);

    <T> Object getAll(Class<T> clazz, xk.d_2<? super List<? extends T>> continuation);
}
