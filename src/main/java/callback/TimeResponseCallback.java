/*
 * Expects the answer body itself to be a Long, and passes it to onSuccess.
 */
package callback;

public abstract class TimeResponseCallback extends CommonResponseCallback<Long> {

    public abstract void onSuccess(Long serverTime);

    @Override
    protected void deliver(Object result) {
        onSuccess((Long) result);
    }
}
