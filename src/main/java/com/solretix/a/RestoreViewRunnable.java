/*
 * Undoes HideChallengeRunnable. The ActionButton is re-enabled when it exists and access$6400 is
 * true, and the access$6700 view is made focusable again when access$7500 equals "01". access$6000
 * is set GONE, the window flag is cleared and access$5000 is re-enabled. Unlike the other counters
 * here, the first step reads stateB, and the method ends without a return check.
 */
package com.solretix.a;

// Hides the overlay and makes the window touchable again
final class RestoreViewRunnable implements Runnable {
    // Control-flow counters, updated on every call
    private static int stateA;
    private static int stateB = 1;
    private NativeChallengeActivity owner;

    RestoreViewRunnable(NativeChallengeActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        // stateA becomes stateB+17; stateB starts at 1 and each run leaves it odd, so this is even
        // and the else null check runs. Trace from 1: stateA=18, then 116; with access$6400 true
        // stateB=75 and stateA=24; the "01" step sets stateB=69; the last step sets stateB=37.
        int i = stateB;
        int i2 = i & 0x11;
        int i3 = (i | 0x11) & ~i2;
        int i4 = i2 << 1;
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        stateA = i5 % 128;
        buttonCheck: {
            if ((i5 % 2 != 0 ? 27 : 99) != 99) {
                ActionButton button = NativeChallengeActivity.access$7400(this.owner);
                int i6 = 46 / 0;
                if (button == null) {
                    break buttonCheck;
                }
            } else if (NativeChallengeActivity.access$7400(this.owner) == null) {
                break buttonCheck;
            }
            int i7 = stateB;
            int i8 = ((i7 ^ 0x73 | i7 & 0x73) << 1) - ~-(~i7 & 0x73 | i7 & ~0x73) - 1;
            stateA = i8 % 128;
            int i9 = i8 % 2;
            if (NativeChallengeActivity.access$6400(this.owner)) {
                int i10 = stateA;
                int i11 = ((i10 ^ 0x57 | i10 & 0x57) << 1) - (~i10 & 0x57 | i10 & ~0x57);
                stateB = i11 % 128;
                int i12 = i11 % 2;
                NativeChallengeActivity.access$7400(this.owner).setEnabled(true);
                int i13 = stateB;
                int i14 = i13 & 0x4d;
                int i15 = (i13 ^ 0x4d | i14) << 1;
                int i16 = -((i13 | 0x4d) & ~i14);
                int i17 = (i15 ^ i16) + ((i16 & i15) << 1);
                stateA = i17 % 128;
                int i18 = i17 % 2;
            }
        }
        if (NativeChallengeActivity.access$7500(this.owner).equals("01")) {
            int i19 = stateA;
            int i20 = i19 & 0x43;
            int i21 = (i19 | 0x43) & ~i20;
            int i22 = -(-(i20 << 1));
            int i23 = ((i21 | i22) << 1) - (i21 ^ i22);
            stateB = i23 % 128;
            int i24 = i23 % 2;
            // Restores the focusability removed under the same "01" test in HideChallengeRunnable.
            NativeChallengeActivity.access$6700(this.owner).setFocusable(true);
            int i25 = stateA;
            int i26 = (i25 & 0x2d) + (i25 | 0x2d);
            stateB = i26 % 128;
            int i27 = i26 % 2;
        }
        // Visibility 8 is GONE, so the overlay also stops taking layout space.
        NativeChallengeActivity.access$6000(this.owner).setVisibility(8);
        // Clearing bit 16 removes FLAG_NOT_TOUCHABLE, letting touches reach the window again.
        this.owner.getWindow().clearFlags(16);
        NativeChallengeActivity.access$5000(this.owner).setEnabled(true);
        int i28 = stateA;
        int i29 = (i28 & 0xe) + (i28 | 0xe) - 0 - 1;
        stateB = i29 % 128;
        int i30 = i29 % 2;
    }
}
