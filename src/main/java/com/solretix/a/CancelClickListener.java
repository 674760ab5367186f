/*
 * Handles a tap on the cancel control by logging the press under the screen tag and then calling
 * access$7100 on the owning NativeChallengeActivity; the two static counters only pick between
 * code paths.
 */
package com.solretix.a;

import android.view.View;

final class CancelClickListener implements ViewCallbacks.OnClickListener {
    // Control-flow counters, updated on every call
    private static int stateA;
    private static int stateB = 1;
    private NativeChallengeActivity owner;

    CancelClickListener(NativeChallengeActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // stateB becomes (stateA+7)%128 and stateA then (stateB+47)%128; from stateA=0 this gives
        // 7 then 54, so stateA stays even and both checks take the log-and-return path.
        int i = stateA;
        int i2 = i & 7;
        int i3 = -(-(i | 7));
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        stateB = i4 % 128;
        if ((i4 % 2 == 0 ? 29 : 65) == 65) {
            Logger.getInstance().log("Native Challenge Screen", "Cancel pressed", null);
            NativeChallengeActivity.access$7100(this.owner);
            int i5 = stateB;
            int i6 = (i5 & 0x30) + (i5 | 0x30);
            int i7 = ((i6 | 0xffffffff) << 1) - ~i6;
            stateA = i7 % 128;
            if ((i7 % 2 != 0 ? 0 : 1) == 1) {
                return;
            }
            throw null;
        }
        Logger.getInstance().log("Native Challenge Screen", "Cancel pressed", null);
        NativeChallengeActivity.access$7100(this.owner);
        throw null;
    }
}
