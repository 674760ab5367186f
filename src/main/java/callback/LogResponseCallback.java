/*
 * Success carries no data: any result just triggers onSuccess.
 */
package callback;

public abstract class LogResponseCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess();

    @Override
    protected void deliver(Object result) {
        onSuccess();
    }
}
