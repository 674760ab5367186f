/*
 * Puts the challenge screen into a busy state. The ActionButton from access$7400 is disabled when
 * it exists and access$6400 is true, and the access$6700 view is made unfocusable when access$7500
 * equals "01". access$5000 is disabled, access$6000 is made VISIBLE and the window flag is set.
 * RestoreViewRunnable reverses each of these steps.
 */
package com.solretix.a;

// Shows the overlay and makes the window untouchable
final class HideChallengeRunnable implements Runnable {
    // Control-flow counters, updated on every call
    private static int stateA;
    private static int stateB = 1;
    private NativeChallengeActivity owner;

    HideChallengeRunnable(NativeChallengeActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        // stateB becomes stateA+103, odd for even stateA, so stateB+117 is even and the else check
        // runs. Trace from stateA=0: stateB=103, stateA=92, then 100; the "01" step gives
        // stateA=22 and stateB=121; the end sets stateA=4, even, and returns.
        int i = stateA;
        int i2 = i & 0x67;
        int i3 = i | 0x67;
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        stateB = i4 % 128;
        int i5 = i4 % 2;
        ActionButton button = NativeChallengeActivity.access$7400(this.owner);
        buttonCheck: {
            if (button != null) {
                int i6 = stateB;
                int i7 = i6 & 0x75;
                int i8 = i7 - ~-(-(i6 ^ 0x75 | i7)) - 1;
                stateA = i8 % 128;
                if ((i8 % 2 != 0 ? 39 : 67) != 67) {
                    boolean enabled = NativeChallengeActivity.access$6400(this.owner);
                    int i9 = 84 / 0;
                    if (!enabled) {
                        break buttonCheck;
                    }
                } else if (!NativeChallengeActivity.access$6400(this.owner)) {
                    break buttonCheck;
                }
                NativeChallengeActivity.access$7400(this.owner).setEnabled(false);
                int i10 = stateB;
                int i11 = (i10 ^ 0x7d | i10 & 0x7d) << 1;
                int i12 = -(~i10 & 0x7d | i10 & ~0x7d);
                int i13 = (i11 & i12) + (i12 | i11);
                stateA = i13 % 128;
                int i14 = i13 % 2;
            }
        }
        // equals is called on the access$7500 value, so that value must be non-null here.
        if (NativeChallengeActivity.access$7500(this.owner).equals("01")) {
            int i15 = stateB;
            int i16 = i15 ^ 0x2f;
            int i17 = (i15 & 0x2f) << 1;
            int i18 = ((i16 | i17) << 1) - (i17 ^ i16);
            stateA = i18 % 128;
            int i19 = i18 % 2;
            NativeChallengeActivity.access$6700(this.owner).setFocusable(false);
            int i20 = stateA + 101 - 1 - 1;
            stateB = i20 % 128;
            int i21 = i20 % 2;
        }
        NativeChallengeActivity.access$5000(this.owner).setEnabled(false);
        NativeChallengeActivity.access$6000(this.owner).setVisibility(0);
        // 16 is FLAG_NOT_TOUCHABLE; passing it as the mask too changes only that bit, leaving
        // other window flags as they were.
        this.owner.getWindow().setFlags(16, 16);
        int i22 = stateB;
        int i23 = i22 & 0xb;
        int i24 = i23 + (i22 ^ 0xb | i23);
        stateA = i24 % 128;
        if (i24 % 2 == 0) {
            return;
        }
        throw null;
    }
}
