/*
 * Dagger factory for AsyncExecutor; provideAsyncExecutor hands a ThreadUtilAsyncExecutor to
 * AppModule and returns the result as the AsyncExecutor binding, throwing NullPointerException if
 * it is null.
 */
package app.injection;

import app.async.AsyncExecutor;
import app.async.ThreadUtilAsyncExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AsyncExecutorFactory implements Factory<AsyncExecutor> {
    @Override
    public AsyncExecutor get() {
        throw new InternalError();
    }

    public static AsyncExecutor provideAsyncExecutor(ThreadUtilAsyncExecutor util) {
        return Preconditions.checkNotNull(AppModule.provideAsyncExecutor(util), "Cannot return null from a non-@Nullable @Provides method");
    }
}
