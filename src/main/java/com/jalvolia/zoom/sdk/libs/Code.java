/*
 * Provides a piecewise interpolator and string checks on HTTP method names. getInterpolation finds
 * the first pair of adjacent values bracketing the input and applies the wrapped interpolator
 * within that segment, otherwise falling back to the whole range.
 */
package com.jalvolia.zoom.sdk.libs;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public final class Code implements Interpolator {
    private TimeInterpolator interpolator;
    private float[] values;

    public Code() {
    }

    public static boolean isNotGetOrHead(String str) {
        return !str.equals("GET") && !str.equals("HEAD");
    }

    public static Code create(float... fArr) {
        Code code = new Code(Interpolators.cubicBezier(0.21f, 0.53f, 0.56f, 0.8f));
        code.values = fArr;
        return code;
    }

    public static boolean hasRequestBody(String str) {
        // True only for the listed methods that carry a request body; comparisons are
        // case-sensitive.
        return str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("REPORT");
    }

    /**
     * For example, with values {0, 0.5, 1} and input 0.25, the first segment matches: (0.25 - 0) /
     * 0.5 = 0.5 goes through the interpolator, and its output is scaled by 0.5 and offset by 0.
     */
    public final float getInterpolation(float f) {
        if (this.values.length > 1) {
            for (int i = 0; i < this.values.length - 1; i++) {
                float[] fArr = this.values;
                float f2 = fArr[i];
                int i2 = i + 1;
                float f3 = fArr[i2] - f2;
                if (f >= f2 && f <= fArr[i2]) {
                    return f2 + (this.interpolator.getInterpolation((f - f2) / f3) * f3);
                }
            }
        }
        return this.interpolator.getInterpolation(f);
    }

    public final void setValues(float... fArr) {
        this.values = fArr;
    }

    public Code(TimeInterpolator timeInterpolator, float... fArr) {
        this.interpolator = timeInterpolator;
        this.values = fArr;
    }

    public static boolean isPropfind(String str) {
        return str.equals("PROPFIND");
    }

    public static boolean isNotPropfind(String str) {
        return !str.equals("PROPFIND");
    }
}
