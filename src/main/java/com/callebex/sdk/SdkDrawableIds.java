/*
 * Exposes the SDK logo drawable resource id as a constant, set once in the static initializer.
 */
package com.callebex.sdk;

public final class SdkDrawableIds {
    public final static int iconResId;

    static {
        iconResId = R.drawable.sdk_logo;
    }
}
