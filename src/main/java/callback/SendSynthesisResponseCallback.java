/*
 * Success carries no data here: the result is dropped and onSuccess is called.
 */
package callback;

public abstract class SendSynthesisResponseCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess();

    @Override
    protected void deliver(Object result) {
        onSuccess();
    }
}
