/*
 * Animation listener that hides the captured cancel button once its animation ends.
 */
package com.jalvolia.zoom.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ZoomSessionActivityImplClosure17 extends AnimatorListenerAdapter {
    private View cancelButton;

    ZoomSessionActivityImplClosure17(final View cancelButton) {
        this.cancelButton = cancelButton;
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        // 4 is View.INVISIBLE: the button stops drawing but keeps its layout space.
        this.cancelButton.setVisibility(4);
    }
}
