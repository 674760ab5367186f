/*
 * Drives a face scan through a ZoomPresenter. The inner view is attached and the presenter
 * activated, then startZoom launches FaceCustomActivity with the view as result handler and the
 * presenter as face map processor; the result returns through onResult to finishZoom. A subclass
 * must set both fields before activateCustomPresenter runs. After destroy clears presenter, pause,
 * resume, retryScan and stopScan do nothing.
 */
package com.ixrerex.face.custom;

import android.content.Intent;

import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MetaInfo;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.commons.log.Log;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.core.plugins.PluginRegistry;
import com.ixrerex.face.presentation.ZoomPresenter;
import com.ixrerex.face.view.interactors.ZoomView;

public abstract class FaceCustomScanPresenter {
    public InternalScanPresenter internalScanPresenter = null;
    public ZoomPresenter presenter;

    public void activateCustomPresenter() {
        this.presenter.attachView(this.internalScanPresenter);
        this.presenter.activate();
        this.internalScanPresenter.startZoom();
    }

    public void destroy() {
        ZoomPresenter zoomPresenter = this.presenter;
        if (zoomPresenter != null) {
            zoomPresenter.deactivate();
            this.presenter.detachView();
            // Clearing the field turns later lifecycle calls into no-ops.
            this.presenter = null;
        }
    }

    public void pause() {
        if (this.presenter != null) {
            stopScan();
        }
    }

    public void resume() {
        ZoomPresenter zoomPresenter = this.presenter;
        if (zoomPresenter != null) {
            zoomPresenter.activate();
        }
    }

    /**
     * Tears down the view binding and repeats the activateCustomPresenter sequence on the same
     * presenter.
     */
    public void retryScan() {
        ZoomPresenter zoomPresenter = this.presenter;
        if (zoomPresenter != null) {
            zoomPresenter.deactivate();
            this.presenter.detachView();
            this.presenter.attachView(this.internalScanPresenter);
            this.presenter.activate();
            this.internalScanPresenter.startZoom();
        }
    }

    public void stopScan() {
        ZoomPresenter zoomPresenter = this.presenter;
        if (zoomPresenter != null) {
            zoomPresenter.deactivate();
        }
    }

    public abstract class InternalScanPresenter implements ZoomView, FaceCustomResult {
        public InternalScanPresenter() {
        }

        @Override
        public void onResult(int i, int i2, Intent intent) {
            ZoomPresenter zoomPresenter = FaceCustomScanPresenter.this.presenter;
            if (zoomPresenter != null) {
                zoomPresenter.finishZoom(i, i2, intent);
            }
        }

        @Override
        public void startZoom() {
            // Assumes presenter is set; when checkZoomStatus is false, no screen opens and nothing
            // is logged.
            if (FaceCustomScanPresenter.this.presenter.checkZoomStatus()) {
                try {
                    MetaInfo metaInfo = new MetaInfo();
                    metaInfo.put("side", ScanSide.FACE.toString());
                    metaInfo.put("type", PluginRegistry.PluginMode.FACE_ZOOM.toString());
                    // Records a SCAN page view tagged with the face side and face zoom plugin mode
                    // before launching.
                    IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.SCAN, metaInfo));
                    FaceCustomActivity.start(getActivity(), this, FaceCustomScanPresenter.this.presenter);
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }
            }
        }
    }
}
