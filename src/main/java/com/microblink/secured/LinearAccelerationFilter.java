/*
 * Splits each accelerometer sample into a slowly moving gravity estimate and the linear remainder
 * that getX, getY and getZ return. setTimeConstant recomputes the blending weight alpha that later
 * updates use.
 */
package com.microblink.secured;

/**
 * Removes gravity from the raw accelerometer output.
 */
public final class LinearAccelerationFilter implements VectorFilter {
    /**
     * Gravity estimates start at zero, so early samples read mostly as linear: with alpha 0.5 and
     * x held at 9.8, linearX reads 4.9, then 2.45, decaying toward 0.
     */
    private float gravityX;
    private float gravityY;
    private float gravityZ;
    private float linearX;
    private float linearY;
    private float linearZ;
    private float sampleInterval = 0.083333336f;
    private float gainScale = 1.0f;
    private float alpha = 0.5f;

    @Override
    public float getX() {
        return this.linearX;
    }

    @Override
    public float getY() {
        return this.linearY;
    }

    @Override
    public float getZ() {
        return this.linearZ;
    }

    @Override
    public void updateLinearAcceleration(final float x,
                                         final float y,
                                         final float z) {
        final float alpha = this.alpha;

        // low-pass filter for slow changing accelerometer input
        this.gravityX = (alpha * x) + (1f - alpha) * (this.gravityX);
        this.gravityY = (alpha * y) + (1f - alpha) * (this.gravityY);
        this.gravityZ = (alpha * z) + (1f - alpha) * (this.gravityZ);

        // subtract the estimated gravity from the measurements
        this.linearX = x - this.gravityX;
        this.linearY = y - this.gravityY;
        this.linearZ = z - this.gravityZ;
    }

    @Override
    public void setTimeConstant(final float timeConstant) {
        this.sampleInterval = timeConstant;
        // For a nonzero constant this equals 1 / (1 + gainScale), so with gainScale at 1.0 alpha
        // stays 0.5 whatever constant is passed.
        this.alpha = timeConstant / (timeConstant + this.gainScale * timeConstant);
    }
}
