/*
 * A factory that wraps a value-producing callback in an AsyncRequest. The result goes to a success
 * handler, and failures go to an error handler. It also has a helper that posts an action to the
 * main thread.
 */
package com.lordedex.api.impl.utils.async;

import com.lordedex.api.interfaces.internal.networking.AsyncRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface CreateAsyncRequestFactory {

    <T> AsyncRequest<T> createAsyncRequest(Function1<? super com.lordedex.api.interfaces.Error, Unit> errorHandler,
                                                       Function1<? super T, Unit> successHandler,
                                                       Function0<? extends T> callback
    );

    /**
     * Runs the code inside the given action on the main thread.
     */
    void runOnMainThread(Function0<Unit> action);
}
