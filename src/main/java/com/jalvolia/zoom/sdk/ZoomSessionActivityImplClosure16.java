/*
 * Runnable whose only job is to call ZoomSessionActivityImpl.access$8000 with the captured
 * activity, so that step can be posted as a task.
 */
package com.jalvolia.zoom.sdk;

final class ZoomSessionActivityImplClosure16 implements Runnable {
    private ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplClosure16(final ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ZoomSessionActivityImpl.access$8000(this.activity);
    }
}
