/*
 * Wraps an IproovPresenter in lifecycle calls for a customizable face scan screen.
 * activateCustomPresenter attaches the inner view, activates the presenter, logs a scan page view
 * and picks the intro text. It reads presenter without a null check, so presenter and
 * internalScanPresenter must be set first. Pause, resume, retry, start and stop act only while
 * presenter is non-null, so after destroy clears it they do nothing.
 */
package com.ixrerex.iproov.custom;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MetaInfo;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.core.data.document.ScanSide;
import com.ixrerex.core.plugins.PluginRegistry;
import com.ixrerex.iproov.R;
import com.ixrerex.iproov.presentation.IproovPresenter;
import com.ixrerex.iproov.view.interactors.IproovView;
import com.ixrerex.sdk.custom.IxrerexCustomAnimationView;

import java.util.HashMap;

import ixrerex.iproov.IproovHelpAnimation;

public abstract class IproovCustomScanPresenter {

    public IproovPresenter presenter;
    public InternalScanPresenter internalScanPresenter = null;
    /**
     * Holds 0 until activateCustomPresenter sets it to the GPA or LA intro string, depending on
     * presenter.isGpa().
     */
    public int helpTextId = 0;


    public void activateCustomPresenter() {
        presenter.attachView(internalScanPresenter);
        presenter.activate();
        MetaInfo metaInfo = new MetaInfo();
        metaInfo.put("side", ScanSide.FACE.toString());
        metaInfo.put("type", PluginRegistry.PluginMode.FACE_IPROOV.toString());
        IxrerexAnalytics.add(MobileEvents.pageView(IxrerexAnalytics.getSessionId(), Screen.SCAN, metaInfo));
        if (presenter.isGpa()) {
            helpTextId = R.string.iproov_intro_gpa;
        } else {
            helpTextId = R.string.iproov_intro_la;
        }
    }

    public void destroy() {
        if (presenter != null) {
            presenter.deactivate();
            presenter.detachView();
            presenter = null;
        }
    }

    public void getHelpAnimation(IxrerexCustomAnimationView iproovAnimationView) {
        // Clearing the host first means repeated calls replace the animation instead of stacking
        // copies.
        iproovAnimationView.removeAllViews();

        final ViewGroup customAnimationView = (ConstraintLayout) LayoutInflater.from(iproovAnimationView.getContext()).inflate(R.layout.iproov_custom_animation, iproovAnimationView, false);
        iproovAnimationView.addView(customAnimationView);

        IproovHelpAnimation helpAnimation = new IproovHelpAnimation(iproovAnimationView.getContext());
        MotionLayout iProovMotionLayout = customAnimationView.findViewById(R.id.iproov_help_animation);
        boolean isGpa = (presenter != null && presenter.isGpa());
        helpAnimation.configure(iProovMotionLayout, isGpa);
        HashMap<Integer, Integer> customizationsHashMap = presenter.getCustomizations(iproovAnimationView.getContext());
        // Fallbacks when the customization map has no entry: -1 for the icon and black for the
        // background.
        int iProovIcon = -1;
        int iProovBackground = Color.BLACK;
        if (customizationsHashMap.get(R.attr.iproov_helpImage) != null) {
            iProovIcon = customizationsHashMap.get(R.attr.iproov_helpImage);
        }
        if (customizationsHashMap.get(R.attr.iproov_helpBackground) != null) {
            iProovBackground = customizationsHashMap.get(R.attr.iproov_helpBackground);
        }
        iproovAnimationView.setBackgroundColor(iProovBackground);
        helpAnimation.configureColors(iproovAnimationView.getContext().getResources(), iProovIcon, iProovBackground);
        helpAnimation.start();

        // The tag keeps the running animation reachable from the host view.
        iproovAnimationView.setTag(helpAnimation);
    }

    /**
     * Pause only deactivates and leaves the view attached, so resume can reactivate without
     * attaching again.
     */
    public void pause(){
        if (presenter != null) {
            stopScan();
        }
    }

    public void resume() {
        if (presenter != null) {
            presenter.activate();
        }
    }

    public void retryScan() {
        // Deactivating and detaching before attaching again resets the binding, and activating
        // before retry means the presenter is running when retry is called.
        if (presenter != null) {
            presenter.deactivate();
            presenter.detachView();
            presenter.attachView(internalScanPresenter);
            presenter.activate();
            presenter.retry();
        }
    }

    public void startScan() {
        if (presenter != null) {
            presenter.start();
        }
    }

    public void stopScan() {
        if (presenter != null) {
            presenter.deactivate();
        }
    }

    /**
     * Callers subclass this to receive IproovView callbacks. As an inner class, each instance
     * belongs to one outer presenter.
     */
    public abstract class InternalScanPresenter implements IproovView {

    }

}
