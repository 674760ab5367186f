/*
 * Runnable that dispatches its stored index, together with the access$7400 value, through the
 * access$6800 object of the owner's outer controller.
 */
package ble.callback;

final class ScanErrorTask
        implements Runnable {
    private ScanOwner owner;
    private int index;
    ScanErrorTask(ScanOwner owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        BleController.access$6800(owner.outer).dispatch(index, BleController.access$7400(owner.outer));
    }
}
