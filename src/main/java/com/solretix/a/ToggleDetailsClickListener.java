/*
 * Toggles the access$7000 section on each tap. If the section is not VISIBLE, it is shown and the
 * access$5400 view gets the expanded indicator as its end drawable. Otherwise it is set GONE and
 * gets the collapsed indicator.
 */
package com.solretix.a;

import android.view.View;

final class ToggleDetailsClickListener implements ViewCallbacks.OnClickListener {
    // Control-flow counters, updated on every call
    private static int stateA;
    private static int stateB = 1;
    private NativeChallengeActivity owner;

    ToggleDetailsClickListener(NativeChallengeActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = stateA;
        // stateB becomes stateA+111; stateA starts at 0 and every path leaves it even, so in the
        // collapse path stateA+105 is odd and the GONE branch runs. From 0: stateB=105, then
        // stateA=50.
        int i2 = (i & ~0x6f | ~i & 0x6f) + ((i & 0x6f) << 1);
        stateB = i2 % 128;
        int i3 = i2 % 2;
        // != 0 treats both INVISIBLE and GONE as hidden, so either one is expanded.
        if (NativeChallengeActivity.access$7000(this.owner).getVisibility() != 0) {
            NativeChallengeActivity.access$7000(this.owner).setVisibility(0);
            // Arguments are start, top, end and bottom resource ids; 0 means no drawable, so only
            // the end slot holds the indicator.
            NativeChallengeActivity.access$5400(this.owner).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.Drawables.expandedIndicator, 0);
            int i4 = stateB;
            int i5 = i4 & 0x27;
            int i6 = i5 + (i4 ^ 0x27 | i5);
            stateA = i6 % 128;
            int i7 = i6 % 2;
            return;
        }
        int i8 = stateA + 107 - 1;
        int i9 = (i8 & ~0) + (i8 | 0xffffffff);
        stateB = i9 % 128;
        if (i9 % 2 != 0) {
            NativeChallengeActivity.access$7000(this.owner).setVisibility(8);
            NativeChallengeActivity.access$5400(this.owner).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.Drawables.collapsedIndicator, 0);
        } else {
            NativeChallengeActivity.access$7000(this.owner).setVisibility(49);
            NativeChallengeActivity.access$5400(this.owner).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.Drawables.collapsedIndicator, 1);
        }
        int i10 = stateB;
        int i11 = i10 & 0x49;
        int i12 = ((i10 ^ 0x49 | i11) << 1) - ~-((i10 | 0x49) & ~i11) - 1;
        stateA = i12 % 128;
        int i13 = i12 % 2;
    }
}
