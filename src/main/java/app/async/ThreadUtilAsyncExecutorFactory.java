/*
 * Hands Dagger a new ThreadUtilAsyncExecutor on each get() through one shared factory instance;
 * DaggerAppComponent wraps it in DoubleCheck to keep a single executor.
 */
package app.async;

import dagger.internal.Factory;

public final class ThreadUtilAsyncExecutorFactory implements Factory<ThreadUtilAsyncExecutor> {
  private static final ThreadUtilAsyncExecutorFactory INSTANCE = new ThreadUtilAsyncExecutorFactory();

  public static ThreadUtilAsyncExecutorFactory create() {
    return INSTANCE;
  }

  @Override
  public ThreadUtilAsyncExecutor get() {
    return new ThreadUtilAsyncExecutor();
  }
}
