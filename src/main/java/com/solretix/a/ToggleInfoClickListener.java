/*
 * Toggles the access$5500 section on each tap, testing the opposite way from the details listener.
 * A VISIBLE section is set GONE and the access$6300 view gets the collapsed indicator as its end
 * drawable. Any other state is made VISIBLE with the expanded indicator.
 */
package com.solretix.a;

import android.view.View;

final class ToggleInfoClickListener implements ViewCallbacks.OnClickListener {
    // Control-flow counter, read on every call
    private static int stateA = 1;
    private NativeChallengeActivity owner;

    ToggleInfoClickListener(NativeChallengeActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // stateA is never assigned in this class, so it stays 1: i is 60, which is even and picks
        // the plain visibility check. The closing sum 1+7=8 is also even, so the method returns.
        int i = stateA + 60 - 1;
        int i2 = i % 128;
        collapse: {
            if (i % 2 != 0) {
                int visibility = NativeChallengeActivity.access$5500(this.owner).getVisibility();
                int i3 = 61 / 0;
                if (visibility != 0) {
                    break collapse;
                }
            } else if (NativeChallengeActivity.access$5500(this.owner).getVisibility() != 0) {
                break collapse;
            }
            // GONE rather than INVISIBLE, so the collapsed section frees its layout space.
            NativeChallengeActivity.access$5500(this.owner).setVisibility(8);
            NativeChallengeActivity.access$6300(this.owner).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.Drawables.collapsedIndicator, 0);
            int i4 = stateA + 99 - 1 - 1;
            int i5 = i4 % 128;
            int i6 = i4 % 2;
            return;
        }
        NativeChallengeActivity.access$5500(this.owner).setVisibility(0);
        NativeChallengeActivity.access$6300(this.owner).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.Drawables.expandedIndicator, 0);
        int i7 = stateA;
        int i8 = i7 & 7;
        int i9 = (i7 | 7) & ~i8;
        int i10 = -(-(i8 << 1));
        int i11 = (i9 ^ i10) + ((i9 & i10) << 1);
        int i12 = i11 % 128;
        if (i11 % 2 == 0) {
            return;
        }
        throw null;
    }
}
