package com.lordedex.api.interfaces.internal.networking;

import com.lordedex.api.interfaces.Request;
import com.lordedex.api.utils.error.exception.ServerException;


import java.io.IOException;

/**
 * Exposes a way to cancel the request, or verify status of an in-progress request.
 */
public interface AsyncRequest<T> extends Request {
    @Override
    void cancel(boolean b);

    @Override
    boolean isCancelled();

    @Override
    boolean isDone();

    public interface Body<T> {
        T execute() throws ServerException, IOException;
    }
}
