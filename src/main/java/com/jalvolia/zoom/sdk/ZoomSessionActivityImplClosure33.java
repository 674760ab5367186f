/*
 * Start-of-session visual transition, used both as the Runnable that starts it and as the update
 * listener for the overlay fade. run brightens the screen and sets the branding logo when one is
 * configured. It then starts two one-second colour animations: the overlay goes from the theme
 * background colour to opaque white (-1 as an ARGB int), and the frame border stroke goes from the
 * configured border colour to ZoomViewStyler.getBorderColor. Finally it notifies whichever of the
 * pre-enroll and zoom fragments exists, and applies customization when
 * ZoomSessionActivity.instance is set.
 */
package com.jalvolia.zoom.sdk;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;

final class ZoomSessionActivityImplClosure33 implements ValueAnimator.AnimatorUpdateListener, Runnable {
    final ZoomSessionActivityImpl activity;

    ZoomSessionActivityImplClosure33(final ZoomSessionActivityImpl activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // ArgbEvaluator yields boxed Integer colours, so the cast unboxes the current blended
        // colour.
        this.activity.overlayView.setBackgroundColor((int)valueAnimator.getAnimatedValue());
        this.activity.overlayView.invalidate();
    }

    @Override
    public void run() {
        this.activity.animateBrightnessUp();
        if (ZoomSDK.hasBranding()) {
            final int brandingImage = ZoomSDK.brandingConfig.theme.brandingImage;
            // 0 is never a valid resource id, so a zero brandingImage leaves the bottom logo
            // unchanged.
            if (brandingImage != 0) {
                this.activity.brandingLogoBottom.setImageDrawable(ContextCompat.getDrawable(this.activity, brandingImage));
            }
        }
        final ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] { ZoomViewStyler.resolveColor(this.activity, ZoomSDK.zoomConfig.theme.backgroundColor), -1 });
        ofObject.setDuration(1000L);
        ofObject.addUpdateListener(this);
        ofObject.start();
        // The cast requires the outer container's background to be a GradientDrawable; any other
        // drawable type throws ClassCastException here.
        final GradientDrawable gradientDrawable = (GradientDrawable)this.activity.outerContainer.getBackground();
        final ValueAnimator ofObject2 = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[] { ZoomViewStyler.resolveColor(this.activity, ZoomSDK.zoomConfig.frameConfig.borderColor), ZoomViewStyler.getBorderColor(this.activity) });
        ofObject2.setDuration(1000L);
        ofObject2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // The stroke width in px is the dp border width scaled by the frame size ratio and
                // truncated, e.g. 4 px × 0.8 = 3.2 → 3.
                gradientDrawable.setStroke((int)(ZoomDimensionUtils.dpToPx(ZoomViewStyler.getBorderWidthDp()) * ZoomSDK.zoomConfig.frameConfig.sizeRatio), (int)valueAnimator.getAnimatedValue());
                // The same drawable object is set on all three views, so each frame shows one
                // shared border colour across them.
                ZoomSessionActivityImplClosure33.this.activity.outerContainer.setBackground(gradientDrawable);
                ZoomSessionActivityImplClosure33.this.activity.borderCover.setBackground(gradientDrawable);
                ZoomSessionActivityImplClosure33.this.activity.zoomFrameShadowView.setBackground(gradientDrawable);
                ZoomSessionActivityImplClosure33.this.activity.outerContainer.invalidate();
                ZoomSessionActivityImplClosure33.this.activity.borderCover.invalidate();
                ZoomSessionActivityImplClosure33.this.activity.zoomFrameShadowView.invalidate();
            }
        });
        ofObject2.start();
        if (this.activity.preEnrollFragment != null) {
            this.activity.preEnrollFragment.onDisplayed();
        }
        if (this.activity.zoomFragment != null) {
            this.activity.zoomFragment.onDisplayed();
        }
        if (ZoomSessionActivity.instance != null) {
            this.activity.applyCustomization();
        }
    }
}
